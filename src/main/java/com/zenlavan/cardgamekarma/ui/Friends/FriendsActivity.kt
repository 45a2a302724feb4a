/*
 * Hosts the friends screen: when online it adds a FriendsFragment configured from the intent's
 * gameId, invitation and invitationSearch extras, and listens on the RxBus for events that
 * collapse the search or close the screen. The toolbar's search item drives the fragment:
 * expanding it switches to searched players, each non-blank text change sends a lowercase query to
 * the fragment's view model, and collapsing returns to all friends. Each expand or collapse also
 * plays a circular reveal on the toolbar and recolours it and the status bar. Bus subscriptions
 * made in onCreate are disposed in onDestroy.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.zenlavan.cardgamekarma.Pagination.PaginationCallback
import com.zenlavan.cardgamekarma.Pagination.PaginationScrollListener
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.databinding.ActivityFriendsBinding
import com.zenlavan.cardgamekarma.ui.BaseActivity
import io.reactivex.disposables.Disposable

class FriendsActivity : BaseActivity(), PaginationCallback {

    lateinit var friendsFragment: FriendsFragment
    private lateinit var binding: ActivityFriendsBinding
    /**
     * Kept so the collapse listener can ask whether its action view is still expanded; set in
     * onCreateOptionsMenu.
     */
    private var mSearchItem: MenuItem? = null
    /**
     * Both subscriptions stay null when the screen opens offline, so the safe calls in onDestroy
     * skip them.
     */
    private var observableCollapseToolbar: Disposable? = null
    private var observableAllPlayersJoined: Disposable? = null
    private var scrollListener: PaginationScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // Missing extras fall back to an empty game id and false flags, which are passed to the
        // fragment as they are.
        val gameId = intent?.getStringExtra("gameId") ?: ""
        val invitation = intent?.getBooleanExtra("invitation", false) ?: false
        val invitationSearch = intent?.getBooleanExtra("invitationSearch", false) ?: false

        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        // Offline, no fragment is added and no bus subscriptions are made, so getFrag() returns
        // null and the search menu changes no list.
        if (!isNetworkOn()) return

        // After a recreation (e.g. rotation) the fragment manager has restored the fragment.
        if (getFrag() == null) FriendsFragment.newInstance(invitation, gameId, invitationSearch).also {
            supportFragmentManager.beginTransaction().add(R.id.fragment, it).commit()
        }

        // Collapsing the toolbar's expanded action view fires the search item's collapse listener
        // below, so the list returns to all friends as if the user had closed the search.
        observableCollapseToolbar = RxBus.listen(RxBusEvent.CollapseToolbar::class.java)
            .subscribe({
                Log.d("collapse", "toolbar")
                binding.toolbar.collapseActionView()
            }, {
                it.printStackTrace()
            })
        // Once every player has joined, the screen closes itself.
        observableAllPlayersJoined = RxBus.listen(RxBusEvent.AllPlayersJoined::class.java)
            .subscribe({
                finish()
            }, {
                it.printStackTrace()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        observableCollapseToolbar?.dispose()
        observableAllPlayersJoined?.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_friends, menu)
        mSearchItem = menu?.findItem(R.id.m_search)
        // Both callbacks return true, so the expand or collapse goes ahead after the list is
        // switched and the reveal started.
        mSearchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                getFrag()?.showSearchedPlayers()
                animateSearchToolbar(1, true, true)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // The list and toolbar are reset only when the action view still reports being
                // expanded; the !! relies on mSearchItem having been set just above.
                if (mSearchItem!!.isActionViewExpanded) {
                    getFrag()?.showAllFriends()
                    animateSearchToolbar(1, false, false)
                }
                return true
            }
        })

        // The cast expects menu_friends to give m_search a SearchView as its action view.
        val searchView = mSearchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {

                // Returning false leaves submission to the SearchView's default handling; results
                // already follow each text change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Blank text sends no query, so clearing the field keeps the last results on
                // screen; typing "AbC" queries "abc".
                if (!newText.isBlank()) {
                    Log.d("querying", newText)
                    getFrag()?.viewModel?.getPlayers(newText.lowercase())
                }
                return true
            }

        })

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Null if no FriendsFragment sits in R.id.fragment (the screen was opened offline).
     */
    fun getFrag() = supportFragmentManager.findFragmentById(R.id.fragment) as FriendsFragment?

    fun animateSearchToolbar(numberOfMenuIcon: Int, containsOverflow: Boolean, show: Boolean) {

        // Any exception from the colour lookups or the reveal is printed and swallowed, leaving
        // the toolbar in whatever colour was last set.
        try {
            // Both directions first paint the toolbar and status bar with
            // material_light_primary_text; only the hide path restores the theme colours, in its
            // end listener.
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.material_light_primary_text
                )
            )
            window.statusBarColor = ContextCompat.getColor(this, R.color.material_light_primary_text)

            if (show) {
                // The reveal centre sits this far from the left edge: toolbar width minus the
                // overflow button (if any) minus half the summed menu-button widths.
                // Multiplication precedes the integer division; e.g. with width 1000, overflow 40,
                // button 48 and one icon: 1000 - 40 - 48*1/2 = 936.
                val width = binding.toolbar.width -
                        (if (containsOverflow) resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) else 0) -
                        resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon / 2
                // The circle is centred vertically; under RTL its x is mirrored (1000 - 936 = 64
                // in the example). Showing grows the radius from 0 to that same offset, so in LTR
                // it just reaches the left edge.
                val createCircularReveal = ViewAnimationUtils.createCircularReveal(
                    binding.toolbar,
                    if (isRtl(resources)) binding.toolbar.width - width else width,
                    binding.toolbar.height / 2,
                    0f,
                    width.toFloat()
                )
                createCircularReveal.duration = 250
                createCircularReveal.start()
            } else {
                val width = binding.toolbar.width -
                        (if (containsOverflow) resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) else 0) -
                        resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon / 2
                // Hiding reverses the radii, shrinking the circle to nothing at the same centre.
                val createCircularReveal = ViewAnimationUtils.createCircularReveal(
                    binding.toolbar,
                    if (isRtl(resources)) binding.toolbar.width - width else width,
                    binding.toolbar.height / 2,
                    width.toFloat(),
                    0f
                )
                createCircularReveal.duration = 250
                // Theme colours return only after the animation ends, so the temporary colour
                // stays while the circle shrinks.
                createCircularReveal.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.toolbar.setBackgroundColor(
                            getThemeColor(
                                this@FriendsActivity,
                                R.attr.colorPrimary
                            )
                        )
                        window.statusBarColor =
                            ContextCompat.getColor(this@FriendsActivity, R.color.colorPrimaryDark)
                    }
                })

                createCircularReveal.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isRtl(resources: Resources): Boolean {
        return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Resolves a theme attribute such as colorPrimary to a colour int; an unresolved attribute
     * yields 0. The TypedArray is recycled before returning.
     */
    private fun getThemeColor(context: Context, id: Int): Int {
        val theme = context.theme
        val array = theme.obtainStyledAttributes(intArrayOf(id))
        val result = array.getColor(0, 0)
        array.recycle()
        return result
    }

    override fun startLoadingBatch() {
    }
}
