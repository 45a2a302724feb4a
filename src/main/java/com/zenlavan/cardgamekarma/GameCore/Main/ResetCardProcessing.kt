/*
 * Clears the controller's card-processing flag, undoing StartCardProcessing, without touching
 * whose turn it is.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.CoroutineScope

class ResetCardProcessing(private val controller: GameController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        controller.changeCardProcessingState(false)
    }
}
