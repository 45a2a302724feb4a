/*
 * Describes one in-game action by a player: its event type, a card value, whether the card came
 * from the hand, and a card state. toString gives a multi-line debug form.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState

class GameEvent (
        var playerId:String = "",
        var event: GameEventType = GameEventType.none,
        var cardValue: Int = 0,
        var handCard: Boolean = true,
        var cardState: CardState = CardState.DEFAULT
) {

    override fun toString(): String {
        return " Player id : $playerId" +
                " \n event : $event" +
                " \ncardValue: $cardValue" +
                " \ncardState: $cardState" +
                "\n"
    }
}
