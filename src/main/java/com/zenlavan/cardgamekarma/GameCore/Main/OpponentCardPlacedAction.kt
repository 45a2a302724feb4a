/*
 * Applies another seat's pile placement to the table in a fixed order. First the opponent observer
 * hears that this player's number changed. Then the player's face-up table cards move to hand.
 * Only after that is the placed card shown on the pile.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.DtoModels.Card

import kotlinx.coroutines.CoroutineScope

class OpponentCardPlacedAction(
        private val controller: GameController,
        private val playerIndex: Int,
        private val card: Card
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        with(controller) { opponentObserver.onNumberChanged(playerIndex) }
        controller.moveFaceUpTableCardsToHand(playerIndex)

        // Skipped for my own index, so only other seats trigger onOpponentCardPlacedToPile.
        if (playerIndex != controller.myIndex) {
            controller.opponentObserver.onOpponentCardPlacedToPile(card, playerIndex)
        }
    }
}
