package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.DtoModels.GameEventType

import kotlinx.coroutines.delay

/**
 * Moves every pile card into the hand of [myIndex], then ends the turn (bot game)
 * or reports the event and passes the turn on (online game).
 */
internal suspend fun GameController.takeAllPileCardsCoroutine() {
    // Online turns are blocked before the cards move, so no further play starts meanwhile.
    if (!isBotGame) isMyTurn.set(false)
    pileCards.forEach { addHandCard(myIndex, it) }
    // Clearing after the loop keeps the iteration off a list being emptied.
    pileCards.clear()
    // The pause lets the pile settle before the take-to-hand animation runs.
    delay(300)
    myObserver.bringPileCardsToHand()
    opponentObserver.onNumberChanged(myIndex)

    if (isBotGame) {
        endTurn()
    } else {
        // The event is sent before the turn handoff, so others see the pickup first.
        interactor?.setGameEvent(players, myIndex, GameEventType.pileToHand)
        interactor?.setNextPlayerTurn(nextId())
    }
}
