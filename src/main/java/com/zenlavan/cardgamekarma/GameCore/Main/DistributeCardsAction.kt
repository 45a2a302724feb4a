package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds a new random deck, shows its size on the main thread and then deals the cards.
 */
class DistributeCardsAction(private val controller: GameController) {
    suspend operator fun invoke() {
        // The deck must be replaced before its size is reported, so the observer shows the new
        // count.
        controller.deck = CardLogicHelper.generateRandomDeck()
        withContext(Dispatchers.Main) {
            controller.myObserver.changeDeckNumber(controller.deck.size)
        }
        // Dealing happens after the Main-thread update returns, so the shown deck size is the full
        // deck before any card leaves it.
        controller.distributeCardsPvp()
    }
}
