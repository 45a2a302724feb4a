/*
 * Draws one card for my own seat and returns drawCard's nullable Int; CardViewAddedToPileAction
 * does not use that result.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.CoroutineScope

class DrawCardAction(private val controller: GameController) : suspend (CoroutineScope) -> Int? {
    override suspend operator fun invoke(coroutineScope: CoroutineScope): Int? {
        return controller.drawCard(controller.myIndex, true)
    }
}
