/*
 * Runs handlePlayerTurn with the local player's own index, myIndex.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal suspend fun GameController.onOtherPlayerTurnCoroutine() {
    handlePlayerTurn(myIndex)
}
