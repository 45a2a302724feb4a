/*
 * Builds a FriendsViewModel around the given UserRepository for a ViewModelProvider, returning it
 * whatever model class is requested, through an unchecked cast.
 */
package com.zenlavan.cardgamekarma.Factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.Friends.FriendsViewModel

class FriendsFactory(private val repo: UserRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FriendsViewModel(repo) as T
}
