package com.zenlavan.cardgamekarma.GameCore.Main

import kotlin.jvm.internal.Ref

/**
 * Notifies the local observer that the given player's turn starts.
 */
class StartTurnAction(private val controller: GameController, private val playerIndex: Ref.IntRef) {
    /**
     * The index is read from the shared reference on each call, so later changes to it take
     * effect.
     */
    suspend operator fun invoke() {
        controller.myObserver.startTurn(playerIndex.element)
    }
}
