/*
 * Starts interactor observation, skipped when interactor is null, then sets up invitations.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal class ObserveAndInvitePlayerAction(private val activity: GameActivity) {
    fun run() {
        activity.interactor?.observeAll()
        activity.initInvitePlayer()
    }
}
