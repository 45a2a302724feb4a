/*
 * Ends card processing and gives me the turn again, as used after a 5 on the pile.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope

class ResetAndStartMyTurn(private val controller: GameController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        controller.changeCardProcessingState(false)
        // A new AtomicBoolean is assigned, not set on the old one, so holders of the old instance
        // still see its old value.
        controller.isMyTurn = AtomicBoolean(true)
    }
}
