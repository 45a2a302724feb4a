/*
 * Declares the callbacks through which game logic drives the local player's side of the screen:
 * the hand, the face-up and face-down table cards, the pile, the deck counter, turns and drag
 * animations. Every member is abstract and the interface holds no state, so implementers decide
 * all behaviour and call order.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.interfaces

import android.view.MotionEvent

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.Player

import java.util.ArrayList

interface GameEvents {
    fun onWinner(winners: ArrayList<Player>)

    fun onMyCardPlacedToPile(card: PlayerCardView)

    fun setHandCardsTint(unUsableCardList: List<Int>, shouldRefresh: Boolean)

    /**
     * Callers may omit ruleMessage, which then arrives as null, so implementers must handle that
     * case.
     */
    fun onMoveBackWrongCard(card: PlayerCardView, ruleMessage: Int? = null)

    fun makeCardsMovable(isMoveable: Boolean)

    fun makeTableUpCardsMoveable(isMoveable: Boolean)

    fun makeTableDownCardsMoveable(isMoveable: Boolean)

    fun bringCardsToFront()

    fun clearPile()

    fun clearLastPileCard()

    fun changeDeckNumber(deckNumber: Int)

    fun blockPlayer(playerIndex: Int)

    /**
     * Like the other animate events, this pairs the card's data object with the raw touch event
     * that triggered it.
     */
    fun animateCardMovingEvent(
        card: Card,
        playerEvent: MotionEvent
    )

    fun animateBackToOriginalPos(card: Card,
        playerEvent: MotionEvent)

    fun animateCardToPileEvent(
        card: Card,
        playerEvent: MotionEvent
    )

    fun startTurn(playerIndex: Int)

    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun bringPileCardsToHand()

    fun endTurn(playerIndex: Int)

    fun bringCardsToOriginalPos()

    fun setWonBet()

    fun flipCard(card: PlayerCardView)

    fun animateCardDownEvent(card: Card,
        playerEvent: MotionEvent)

    fun drawMyCard(cardValue: Int)

    fun log()

    fun moveFaceUpTableCardsToHand(playerIndex: Int)

    fun changeTakeButtonVisibility(show: Boolean)
}
