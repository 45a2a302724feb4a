/*
 * Six card states as plain constants with no fields or methods.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.States

enum class CardState {
    DEFAULT, NOT_LEGIT, UPSIDE_DOWN_ALLOWED, UP_CARD_ALLOWED, HAND_CARD_ALLOWED, ONE_OF_MANY
}
