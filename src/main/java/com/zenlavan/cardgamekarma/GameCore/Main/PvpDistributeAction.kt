/*
 * Reports a finished deal: it sends the local player's hand size to the opponent observer, shows
 * the remaining deck count locally, then passes the full card list to the opponent observer.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.utils.CardLogicHelper

/**
 * Reports the dealt hand and the remaining deck size to the observers.
 */
class PvpDistributeAction(private val controller: GameController) {
    suspend operator fun invoke() {
        // The count is the number of values CardLogicHelper extracts from playerCards for myIndex,
        // sent along with myIndex.
        controller.opponentObserver.onCardNumberChanged(
            CardLogicHelper.getHandValues(
                controller.playerCards,
                controller.myIndex
            ).size, controller.myIndex
        )
        controller.myObserver.changeDeckNumber(controller.deck.size)
        controller.opponentObserver.onDistributeCards(controller.playerCards)
    }
}
