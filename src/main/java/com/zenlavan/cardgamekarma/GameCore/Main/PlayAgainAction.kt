/*
 * Wraps the activity's playAgain call as a no-argument function value.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal class PlayAgainAction(private val activity: GameActivity) : () -> Unit {

    override fun invoke() {
        activity.playAgain()
    }
}
