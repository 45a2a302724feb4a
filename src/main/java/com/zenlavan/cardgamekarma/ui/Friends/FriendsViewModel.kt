/*
 * Runs four user actions against UserRepository, each in its own viewModelScope coroutine with the
 * inherited handler, and publishes each result into a matching LiveData for the screen to observe.
 * These coroutines are cancelled when the view model is cleared, so a result that arrives later is
 * never posted.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenlavan.cardgamekarma.BaseViewModel
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.launch

class FriendsViewModel(var userRepository: UserRepository): BaseViewModel() {
    var friendsLiveData  = MutableLiveData<ArrayList<Player>>()
    var searchedPlayersLiveData = MutableLiveData<ArrayList<Player>>()
    var friendAddedLiveData = MutableLiveData<AddFriendModel?>()
    var friendInvitedLiveData = MutableLiveData<Boolean?>()


    /**
     * The snapshot argument is ignored; every call reloads the full friends list and replaces the
     * previous value.
     */
    fun getFriendsBatch(@Suppress("UNUSED_PARAMETER") lastSnap: DataSnapshot?) {
        viewModelScope.launch(handler) {
            friendsLiveData.value =  userRepository.getMyFriends()
        }
    }

    fun inviteFriend(gameId: String,player: Player){
        viewModelScope.launch (handler)  {
            friendInvitedLiveData.value = userRepository.inviteFriend(gameId,player)
        }
    }

    /**
     * Each search overwrites the previous results, so with overlapping queries the one that
     * finishes last wins.
     */
    fun getPlayers(query: String) {
        viewModelScope.launch(handler)  {
            searchedPlayersLiveData.value = userRepository.getPlayers(query)
        }
    }

    fun addFriend(model: Player)  {
        viewModelScope.launch (handler)  {
            friendAddedLiveData.value = userRepository.addFriend(model)
        }
    }
}
