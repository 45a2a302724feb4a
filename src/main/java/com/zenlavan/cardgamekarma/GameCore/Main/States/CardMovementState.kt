/*
 * Drag phases that PlayerCardView publishes with MoveSameCardsEvent: press, drag, and release
 * either to the pile or back to the hand.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.States

enum class CardMovementState {
    down, moving, upToPile, upBackToHand
}
