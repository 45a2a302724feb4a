package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.delay

/**
 * Removes the top card of the pile and moves the remaining pile cards to the specified participant's hand.
 * 
 * This action mutates the session's `pileCards` data model and observer visuals, then draws a card for the participant.
 */
internal suspend fun GameController.movePileToHandExceptLastCoroutine(playerIndex: Int) {
    // Dropping the last card keeps the top card out of the hand; an empty pile stays empty.
    pileCards = ArrayList(pileCards.dropLast(1))
    for (card in pileCards) {
        addHandCard(playerIndex, card)
    }
    pileCards.clear()

    // The pile view is cleared before the pause, and the cards are animated to the hand only after
    // it.
    myObserver.clearLastPileCard()
    delay(300)
    if (playerIndex == myIndex) {
        myObserver.bringPileCardsToHand()
    } else {
        opponentObserver.moveAllPileCardsToOpponent(playerIndex)
    }
    // The draw comes after the pile cards are added, so the winner check sees the full hand.
    drawCard(playerIndex, true)
    checkIfWinner(playerIndex)

    opponentObserver.onNumberChanged(playerIndex)
}
