/*
 * Declares stateless callbacks through which game logic reports opponents' moves, card counts and
 * the initial deal, each identified by a player index.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.interfaces

import com.zenlavan.cardgamekarma.network.DtoModels.Card

import java.util.ArrayList
import java.util.HashMap

interface OpponentEvents {
    fun onOpponentCardPlacedToPile(
        selectedCardValue: Card,
        playerIndex: Int
    )

    fun drawOpponentCard(playerIndex: Int, cardValue: Int)

    suspend fun moveAllPileCardsToOpponent(playerIndex: Int)

    /**
     * size is nullable, so implementers must handle a missing count.
     */
    fun onCardNumberChanged(size: Int?, playerIndex: Int)

    fun onDistributeCards(cardRaw: HashMap<Int, ArrayList<Card>>)
}
