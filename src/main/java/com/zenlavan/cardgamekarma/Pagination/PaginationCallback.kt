/*
 * The single hook PaginationScrollListener calls when another batch should load.
 */
package com.zenlavan.cardgamekarma.Pagination

interface PaginationCallback {

    fun startLoadingBatch()
}
