/*
 * A callback that navigates to the landing screen only when given true.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal class NavigateToLandingOnWin(private val activity: GameActivity) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            activity.navigateToLanding()
        }
    }
}
