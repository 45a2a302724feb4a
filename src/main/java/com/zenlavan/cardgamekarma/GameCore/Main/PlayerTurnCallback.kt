/*
 * Passes the turn on, but only when invoked for the player whose index equals opponentsCount: it
 * sends the controller's next id to the interactor, if there is one, and replaces isMyTurn with
 * false.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import java.util.concurrent.atomic.AtomicBoolean

internal class PlayerTurnCallback(private val playerIndex: Int, private val activity: GameActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (playerIndex == activity.opponentsCount) {
            activity.interactor?.setNextPlayerTurn(activity.controller.nextId());
            activity.controller.isMyTurn = AtomicBoolean(false);
        }
    }
}
