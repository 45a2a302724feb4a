package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Coordinates the retrieval of face-up center cards for a specified participant to their hand zone.
 * 
 * Delegates the card movement for the supplied `playerIndex` to `myObserver`.
 */
internal fun GameController.moveFaceUpToHandForObserver(playerIndex: Int) {
    // Cards move only on myObserver, whichever seat the index names.
    myObserver.moveFaceUpTableCardsToHand(playerIndex)
}
