/*
 * Turns a table card into a hand card by clearing its table flag and resizing it to the big card
 * size. It then either places the card in the local hand or animates it to an opponent, whose view
 * TableCardRemovedCallback later removes.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.widget.RelativeLayout

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.utils.CardLogicHelper

internal class MoveTableCardToHandAction(
    private val view: PlayerCardView,
    private val activity: GameActivity,
    private val playerIndex: Int
) {
    fun run() {
        view.isTableCard = false
        view.layoutParams = RelativeLayout.LayoutParams(
            activity.gameView.bigCardWidth,
            activity.gameView.bigCardHeight.toInt()
        )
        activity.controller.changeCardProcessingState(true)
        // An index equal to opponentsCount is the local player's, so the card goes to its computed
        // position in the local hand.
        if (playerIndex == activity.opponentsCount) {
            val position =
                CardLogicHelper.getCardHandPosition(view, activity.myCardsInHand)
            activity.moveCardToHand(view, position)
        } else {
            activity.animator.animateOpponentCardDraw(
                view,
                playerIndex, TableCardRemovedCallback(activity, view)
            )
        }
        // Resets processing right after the move starts; for opponents the callback resets it as
        // well.
        activity.controller.changeCardProcessingState(false)
    }
}
