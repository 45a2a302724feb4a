/*
 * Plays the swish sound and asks the animator to move a pile card to the player at playerIndex,
 * passing a callback that removes the view from the root layout.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class MoveAllPileCardToOpponentAction(
    private val activity: GameActivity,
    private val playerIndex: Int,
    private val view: PlayerCardView
) {
    fun run() {
        activity.sounds.swish()
        activity.animator.movePileCardToOpponent(
            playerIndex,
            view,
            RemovePileCardCallback(activity)
        )
    }
}
