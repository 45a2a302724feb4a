/*
 * Supplies OpenGamesViewModel instances wired to the GameRepository passed in; create ignores the
 * requested class and casts the new view model, unchecked, to T.
 */
package com.zenlavan.cardgamekarma.Factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.ui.OpenGames.OpenGamesViewModel

class OpenGamesFactory(private val repo: GameRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OpenGamesViewModel(repo) as T
}
