/*
 * Finishes the activity when invoked, but only for the instance whose index equals opponentsCount;
 * the Boolean argument is ignored.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal class AllPlayerJoinedCallback(private val index: Int, private val activity: GameActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (index == activity.opponentsCount) {
            activity.finish()
        }
    }
}
