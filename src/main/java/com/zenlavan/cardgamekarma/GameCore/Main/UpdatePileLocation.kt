/*
 * Sets the animator's pile location from a player card view, so that a big card is centred
 * vertically inside the view.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.graphics.PointF
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class UpdatePileLocation(
    private val view: PlayerCardView,
    private val activity: GameActivity
) : () -> Unit {

    override fun invoke() {
        // For example, a view 300 high and a big card 200 high give an offset of 50 below
        // yOriginal.
        val heightVariation = (view.height - activity.gameView.bigCardHeight) / 2
        activity.animator.pileLocation =
            PointF(
                view.xOriginal,
                view.yOriginal + heightVariation
            )
    }
}
