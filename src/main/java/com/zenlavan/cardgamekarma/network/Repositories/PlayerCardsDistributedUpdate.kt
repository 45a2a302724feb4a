/*
 * Reads the game's playerCards node once, turns each player's raw card maps into Card objects
 * through the repository, and publishes the map on the main thread.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerCardsDistributedUpdate(private val repository: GameRepository, private val liveData: MutableLiveData<HashMap<String, ArrayList<Card>>>) {
    suspend fun update() {
        val playerCardsRef = repository.gameRef(repository.gameId)?.child("playerCards")
        // getSingleValue and cardObject are repository-scoped extensions, which is why they are
        // called inside with(repository).
        val playerCardsSnap = playerCardsRef?.let { with(repository) { it.getSingleValue() } }
        // The node must hold player keys mapped to lists of card maps; a null value fails this
        // cast.
        val playerCards = playerCardsSnap?.value as HashMap<String, ArrayList<HashMap<String, Any>>>
        val playerCardsConverted = HashMap<String, ArrayList<Card>>()
        for ((player, cards) in playerCards) {
            val playerCardConverted: ArrayList<Card> = ArrayList()
            for (card in cards) {
                playerCardConverted.add(with(repository) { card.cardObject() })
            }
            playerCardsConverted[player] = playerCardConverted
        }
        // LiveData.value may only be set on the main thread.
        withContext(Dispatchers.Main) {
            liveData.value = playerCardsConverted
        }
    }
}
