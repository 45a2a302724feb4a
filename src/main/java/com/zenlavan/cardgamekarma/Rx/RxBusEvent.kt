/*
 * Nested payload classes, where each distinct class lets a class-filtered listener pick out one
 * kind of event.
 */
package com.zenlavan.cardgamekarma.Rx

import android.view.MotionEvent
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardMovementState
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto

class RxBusEvent {
    class AddBackToHandEvent(var view: PlayerCardView)
    class AddToPileEvent(var view: PlayerCardView)
    /**
     * The event field is nullable, so a move can be sent without a touch event.
     */
    class MoveSameCardsEvent(var view: PlayerCardView, var state: CardMovementState, var event: MotionEvent?)

    class GameJoin(var gameDto: GameDto)
    class AllPlayersJoined(var isFull: Boolean)
    /**
     * The collapse flag defaults to true when the class is built without arguments.
     */
    class CollapseToolbar(var collapse: Boolean = true)


}
