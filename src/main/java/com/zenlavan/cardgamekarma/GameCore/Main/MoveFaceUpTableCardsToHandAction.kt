/*
 * Moves table cards into a player's hand one at a time, 300 ms apart, then refreshes that player's
 * hand count. run suspends, and each view change is switched to the main dispatcher.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class MoveFaceUpTableCardsToHandAction(
    private val cardsToMove: List<PlayerCardView>,
    private val activity: GameActivity,
    private val playerIndex: Int
) {
    suspend fun run() {
        for (cardView in cardsToMove) {
            delay(300)
            withContext(Dispatchers.Main) {
                MoveTableCardToHandAction(cardView, activity, playerIndex).run()
            }
        }
        // Runs once after the loop, so the count covers every moved card; with an empty list this
        // refresh is all that happens.
        withContext(Dispatchers.Main) {
            RefreshHandCountAction(activity, playerIndex).run()
        }
    }
}
