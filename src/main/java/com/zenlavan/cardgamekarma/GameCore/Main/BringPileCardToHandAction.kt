/*
 * Returns a pile card to the local hand: computes its slot from the current hand cards, raises the
 * view above its siblings, then passes both to moveCardToHand.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.utils.CardLogicHelper

internal class BringPileCardToHandAction(private val view: PlayerCardView, private val activity: GameActivity) {
    fun run() {
        val position = CardLogicHelper.getCardHandPosition(view, activity.myCardsInHand)
        view.bringToFront()
        activity.moveCardToHand(view, position)
    }
}
