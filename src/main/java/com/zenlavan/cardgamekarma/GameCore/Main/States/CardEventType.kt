/*
 * Lists four kinds of card event as bare constants with no data or behavior.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.States

enum class CardEventType {
    opponentCardToHand, opponentCardToPile, myCardToHand, initialCard
}
