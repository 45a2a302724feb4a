package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Notifies the local observer that the given player's turn starts.
 */
class StartTurnAction(private val controller: GameController, private val playerIndex: Int) {
    suspend operator fun invoke() {
        controller.myObserver.startTurn(playerIndex)
    }
}
