/*
 * Applies pile-to-hand logic for the event's sender, then gives the turn to the local player if
 * they are next.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.utils.Constants

internal suspend fun GameController.onGameEventCoroutine(gameEvent: GameEvent) {
    val move = gameEvent.playerId.gameIndex()
    pileToHandLogic(move)
    val next = gameEvent.playerId.nextIndex()
    if (next == myIndex) {
        // A local player already among the winners is not given the turn.
        if (!winners.map { it.id }.contains(Constants.myUid())) {
            interactor?.setMyTurn()
        }
    }
}
