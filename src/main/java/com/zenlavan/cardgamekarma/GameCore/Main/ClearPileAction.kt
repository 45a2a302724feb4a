package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Tells the local observer to clear the pile.
 */
class ClearPileAction(private val controller: GameController) {
    /**
     * Runs on whatever dispatcher the caller uses, unlike the deck-size update in
     * DistributeCardsAction, which is moved to Main.
     */
    suspend operator fun invoke() {
        controller.myObserver.clearPile()
    }
}
