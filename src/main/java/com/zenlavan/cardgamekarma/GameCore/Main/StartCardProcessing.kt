/*
 * Sets the controller's card-processing flag to true; ResetCardProcessing and ResetAndStartMyTurn
 * set it back to false.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.CoroutineScope

class StartCardProcessing(private val controller: GameController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        controller.changeCardProcessingState(true)
    }
}
