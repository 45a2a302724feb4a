/*
 * Fetches one batch of games at a time from the repository and publishes it through gamesLiveData,
 * so the open-games screen can append it.
 */
package com.zenlavan.cardgamekarma.ui.OpenGames

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenlavan.cardgamekarma.BaseViewModel
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.launch

class OpenGamesViewModel(var repo: GameRepository) : BaseViewModel() {
    var gamesLiveData: MutableLiveData<List<GameDto>> = MutableLiveData()

    fun getGamesBatch(lastVisible: DataSnapshot?) {
        // viewModelScope runs on the main thread, so value can be set directly. A failure goes to
        // the inherited handler and publishes nothing.
        viewModelScope.launch(handler) {
            gamesLiveData.value = repo.getGamesBatch(lastVisible)
        }
    }
}
