/*
 * Builds Players with queue numbers from a position-to-ID map, reads the game's bet once, and
 * publishes both as an AddRemovePlayer on the main thread.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData
import com.zenlavan.cardgamekarma.Models.AddRemovePlayer
import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerJoinedOrLeftUpdate(
    private val players: HashMap<String, String>,
    private val repository: GameRepository,
    private val playersToSync: ArrayList<Player>,
    private val liveData: MutableLiveData<AddRemovePlayer>
) {
    suspend fun update() {
        // Keys hold each player's queue position
        for ((position, playerId) in players) {
            val currentPlayer = repository.getPlayer(playerId)
            // The key is trimmed and parsed as an integer, so " 2" gives queue 2; a non-numeric
            // key throws.
            currentPlayer.queueNumber = position.trim().toInt()
            // The caller's list is appended to and never cleared, so repeated calls add
            // duplicates.
            playersToSync.add(currentPlayer)
        }
        val betRef = repository.gameRef(repository.gameId)?.child("bet")
        val betSnap = betRef?.let { with(repository) { it.getSingleValue() } }
        val bet = betSnap?.value as Long?
        withContext(Dispatchers.Main) {
            val joinGameEvent = JoinGameEvent(playersToSync, 0)
            // A missing bet node gives null here, which falls back to 0.
            joinGameEvent.bet = bet ?: 0
            liveData.value = AddRemovePlayer(joinGameEvent)
        }
    }
}
