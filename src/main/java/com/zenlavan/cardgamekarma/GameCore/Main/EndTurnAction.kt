package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Checks whether the given player has won and then ends the player's turn.
 */
class EndTurnAction(private val controller: GameController, private val playerIndex: Int) {
    suspend operator fun invoke() {
        // The win check runs before endTurn, so endTurn is called only after checkIfWinner
        // returns.
        controller.checkIfWinner(playerIndex)
        controller.myObserver.endTurn(playerIndex)
    }
}
