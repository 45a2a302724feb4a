/*
 * Lists open games in a paged vertical list and opens the game screen when the player joins one.
 * The view model fetches batches from the repository and publishes each batch through
 * gamesLiveData. This activity appends each batch to the adapter. The scroll listener calls back
 * for the next batch, and its lastVisible snapshot is passed on as the cursor.
 */
package com.zenlavan.cardgamekarma.ui.OpenGames

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.Factories.OpenGamesFactory
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.Pagination.PaginationCallback
import com.zenlavan.cardgamekarma.Pagination.PaginationScrollListener
import com.zenlavan.cardgamekarma.databinding.ActivityOpenGamesBinding
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import org.koin.android.ext.android.inject

class OpenGamesActivity : BaseActivity(), OpenGamesAdapter.OpenGamesAdapterListener,
    PaginationCallback {

    private val binding: ActivityOpenGamesBinding by lazy {
        ActivityOpenGamesBinding.inflate(layoutInflater)
    }

    val repo: GameRepository by inject()

    /**
     * Built through a factory so that the injected repository reaches the view model's
     * constructor. The provider returns the same instance while this activity's store lives, so
     * the loaded state survives configuration changes.
     */
    val viewModel: OpenGamesViewModel by lazy {
        ViewModelProvider(this, OpenGamesFactory(repo)).get(
            OpenGamesViewModel::class.java
        )
    }

    private lateinit var adapter: OpenGamesAdapter
    private lateinit var scrollListener: PaginationScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        // Without a network, setup stops here: no layout manager, scroll listener or adapter is
        // attached, and no batch is requested.
        if (!isNetworkOn()) {
            return
        }
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = manager
        scrollListener = PaginationScrollListener(this)

        // A null cursor asks for the first batch. It is requested before the observer is
        // registered, and that still works because LiveData delivers its latest value to an
        // observer once the observer starts.
        viewModel.getGamesBatch(null)
        binding.recyclerView.addOnScrollListener(scrollListener)
        adapter = OpenGamesAdapter(arrayListOf(), this)
        binding.recyclerView.adapter = adapter
        // Each emission holds one batch, not the full list, so the adapter appends it instead of
        // replacing its rows.
        viewModel.gamesLiveData.observe(this) { adapter.addData(it) }
    }

    override fun onItemClick(model: GameDto) {
    }

    override fun onJoinClicked(model: GameDto) {
        // The whole GameDto is passed under the key "game_dto", so the game screen must read it
        // back with that same key.
        startActivity(Intent(this, GameActivity::class.java).apply {
            putExtra("game_dto", model)
        })
    }

    // Called by the scroll listener when the next page should be fetched
    override fun startLoadingBatch() {
        viewModel.getGamesBatch(scrollListener.lastVisible)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow in the toolbar finishes this screen, and the superclass result is returned
        // in either case.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
