/*
 * Notifies opponentObserver that the number for the given index has changed.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal suspend fun GameController.opponentCardToPileNotify(index: Int) {
    opponentObserver.onNumberChanged(index)
}
