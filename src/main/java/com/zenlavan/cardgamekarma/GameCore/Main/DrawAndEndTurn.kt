/*
 * Draws one card for my own seat with the true flag, then calls endTurn; the draw always comes
 * first.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.CoroutineScope

class DrawAndEndTurn(private val controller: GameController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        controller.drawCard(controller.myIndex, true)
        controller.endTurn()
    }
}
