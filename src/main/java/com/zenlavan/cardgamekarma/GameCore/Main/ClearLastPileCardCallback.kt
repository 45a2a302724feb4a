/*
 * Removes a pile card view from the root layout 600 ms after the callback fires, posting to the
 * main looper so the removal runs on the UI thread whatever thread invokes it.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.os.Handler
import android.os.Looper

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class ClearLastPileCardCallback(
    private val activity: GameActivity,
    private val lastCard: PlayerCardView,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed({
            activity.binding.rootView.removeView(lastCard)
        }, 600)
    }
}
