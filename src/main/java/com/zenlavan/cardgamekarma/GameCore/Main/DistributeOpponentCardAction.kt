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
    private val index: Int
) {

    fun run() {
        // Throws if cards has no list for playerIndex, or if it holds fewer than index + 7 cards.
        activity.gameView.createCard(
            cards[playerIndex]!![index + 6].value,
            CardEventType.opponentCardToHand,
            playerIndex,
            true
        )
        // After index = 0 deals card index 6, the count shown becomes 1.
        activity.onCardNumberChanged(index + 1, playerIndex)
    }
}
