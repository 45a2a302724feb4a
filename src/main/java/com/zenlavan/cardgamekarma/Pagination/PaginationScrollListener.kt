/*
 * Watches a RecyclerView's scrolling and asks its PaginationCallback for the next batch once the
 * user has dragged the list to its last item. A drag sets isScrolling in onScrollStateChanged, and
 * onScrolled clears it when it fires, so each drag triggers at most one load.
 */
package com.zenlavan.cardgamekarma.Pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot

class PaginationScrollListener(var callback: PaginationCallback) : RecyclerView.OnScrollListener() {

    var isScrolling = false
    var lastVisible: DataSnapshot? = null
    var isLastPublicPostReached: Boolean = false
    var isLastCompanyPostReached: Boolean = false
    /**
     * This is only read here, and once it is true no further batches are requested.
     */
    var isLastItemReached: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            isScrolling = true
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The cast throws if the list uses a different layout manager.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
        val visibleItemCount = linearLayoutManager.childCount
        val totalItemCount = linearLayoutManager.itemCount
        // For example, a first visible index of 10 plus 5 visible children equals 15 items, so the
        // end is reached.
        if (isScrolling && (firstVisibleItem + visibleItemCount == totalItemCount) && !isLastItemReached) {
            isScrolling = false
            callback.startLoadingBatch()
        }
    }


}
