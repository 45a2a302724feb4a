package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardEventType
import com.zenlavan.cardgamekarma.network.DtoModels.Card

/**
 * Hands an opponent one card from the pile after the first six cards dealt to that player.
 */
internal class DistributeOpponentCardAction(
    private val activity: GameActivity,
    private val cards: HashMap<Int, ArrayList<Card>>,
    private val playerIndex: Int,
    private val j: Int
) {

    fun run() {
        // Throws if cards has no list for playerIndex, or if it holds fewer than j + 7 cards.
        activity.gameView.createCard(
            cards[playerIndex]!![j + 6].value,
            CardEventType.opponentCardToHand,
            playerIndex,
            true
        )
        // After j = 0 deals card index 6, the count shown becomes 1.
        activity.onCardNumberChanged(j + 1, playerIndex)
    }
}
