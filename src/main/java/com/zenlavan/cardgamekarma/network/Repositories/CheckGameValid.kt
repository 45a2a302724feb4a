/*
 * Reads the current game's node once and, on the main thread, reports an invalid game when the
 * reference is null or getSingleValue gives a null value; otherwise nothing is posted.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameRepository.checkGameValid(
    repository: GameRepository,
    liveData: MutableLiveData<JoinGameEvent>
) {
    if (repository.gameRef(repository.gameId)?.let {
            return@let it.getSingleValue()
        }?.value == null
    ) {
        withContext(Dispatchers.Main) { notifyInvalidGame(liveData) }
    }
}
