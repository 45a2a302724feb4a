/*
 * Removes the card view it receives from the activity's root layout;
 * MoveAllPileCardToOpponentAction gives it to the animator.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class RemovePileCardCallback(
    private val activity: GameActivity,
) : (PlayerCardView) -> Unit {
    override fun invoke(view: PlayerCardView) {
        activity.binding.rootView.removeView(view)
    }
}
