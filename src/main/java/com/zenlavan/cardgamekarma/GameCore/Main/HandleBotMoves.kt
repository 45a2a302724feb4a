package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs the move of every bot in seat order, skipping the local player.
 *
 * Each bot move is wrapped in main-thread updates, followed by a short pause unless the bot has already won;
 * afterwards the turn goes to the local player.
 */
internal suspend fun GameController.handleBotMovesCoroutine() {
    // The counter tracks seat order, since it is compared with myIndex while the loop walks map
    // entries.
    var i = 0
    for (entry in playerCards) {
        if (i != myIndex) {
            withContext(Dispatchers.Main) {
                StartTurnAction(this@handleBotMovesCoroutine, i)()
            }
            checkBotMove(i)
            // A bot that has just won skips the pause, so the next seat moves at once.
            if (entry.key !in winners.map { it.gameIndex }) {
                delay(900)
            }
            withContext(Dispatchers.Main) {
                EndTurnAction(this@handleBotMovesCoroutine, i)()
            }
        }
        i++
    }
    handlePlayerTurn(myIndex)
}
