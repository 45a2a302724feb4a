/*
 * Raises the card views to the front, then reports to the activity how many hand cards
 * getHandCards finds in the controller's cards for the given player.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.utils.CardLogicHelper

internal class RefreshHandCountAction(private val activity: GameActivity, private val playerIndex: Int) {
    fun run() {
        activity.bringCardsToFront()
        activity.onCardNumberChanged(
            CardLogicHelper.getHandCards(activity.controller.playerCards, playerIndex)
                .size, playerIndex
        )
    }
}
