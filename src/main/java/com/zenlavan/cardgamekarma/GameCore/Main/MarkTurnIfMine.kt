package com.zenlavan.cardgamekarma.GameCore.Main

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Gives the turn to the local player when `playerIndex` matches `myIndex`.
 * 
 * Sets `myTurn` and ends the current turn in that case; otherwise does nothing.
 */
internal fun GameController.markTurnIfMine(playerIndex: Int) {
    // Only the local seat takes the turn; any other index leaves myTurn unchanged.
    if (playerIndex == myIndex) {
        isMyTurn = AtomicBoolean(true)
        endTurn()
    }
}
