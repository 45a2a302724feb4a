/*
 * When the opponent draw animation calls back, ends card processing and removes the stored table
 * card view from the root layout; the Boolean is ignored.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class TableCardRemovedCallback(
    private val activity: GameActivity,
    private val view: PlayerCardView
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        activity.controller.changeCardProcessingState(false)
        activity.binding.rootView.removeView(view)
    }
}
