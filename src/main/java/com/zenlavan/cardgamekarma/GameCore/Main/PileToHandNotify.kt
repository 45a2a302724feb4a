/*
 * Passes the index to opponentObserver.onNumberChanged, the same call as opponentCardToPileNotify.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal suspend fun GameController.pileToHandNotify(index: Int) {
    opponentObserver.onNumberChanged(index)
}
