/*
 * Clears the pile and reports the card only in online games, then places, flips and returns pile
 * cards to hand before ending the turn and updating myIndex's number.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal suspend fun GameController.wrongFaceDownCardCoroutine(card: PlayerCardView) {
    pileCards.clear()
    if (!isBotGame) interactor?.cardAddedEvent(card)
    myObserver.onMyCardPlacedToPile(card)
    myObserver.flipCard(card)
    myObserver.bringPileCardsToHand()
    endTurn()
    opponentObserver.onNumberChanged(myIndex)
}
