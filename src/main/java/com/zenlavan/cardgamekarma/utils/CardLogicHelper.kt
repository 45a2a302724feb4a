/*
 * Holds the rules of a card game over integer card codes, where the hundreds give the suit and the
 * remainder gives the rank, so 412 is rank 12 and the jokers 501 and 601 both have rank 1.
 * isCardValid is the core play test. getAvailableMoveState, selectBotCard and isCardLegit call it
 * for hand cards first and look at table cards only once the hand is empty, adding the 8-block and
 * 3 rules when those ranks appear in the rules list. The burn and pile-clear checks count equal
 * ranks on the top of the pile. The remaining helpers lay out hand card views, shuffle a 54-code
 * deck, map codes to drawables and walk the seat ring to find the next player still in the game.
 */
package com.zenlavan.cardgamekarma.utils

import android.content.SharedPreferences
import android.graphics.PointF
import android.util.Log
import android.widget.RelativeLayout
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import java.util.Collections

object CardLogicHelper {

    /**
     * Returns the x at which a card inserted at position should sit, one spacing away from a
     * neighbour's xOriginal; an empty hand uses midWidthX. Example: xOriginal [100, 140] with
     * spacing 40 gives 180 for position 2 and 100 for position 1.
     */
    fun getCardLocationInHand(
        myCards: ArrayList<PlayerCardView>,
        spacing: Float,
        position: Int,
        midWidthX: Int
    ): Float {
        // Testing position >= size first means the final branch only indexes positions between 1
        // and size - 1.
        return if (position >= myCards.size && myCards.isNotEmpty()) {
            myCards[myCards.size - 1].xOriginal + spacing
        } else if (position == 0 && myCards.isNotEmpty()) {
            myCards[0].xOriginal - spacing
        } else if (myCards.isEmpty()) {
            midWidthX.toFloat()
        } else {
            myCards[position].xOriginal - spacing
        }
    }

    /**
     * Picks the bot's move: the first hand card that passes both isCardValid and the block filter
     * in getSelectedCard. Only with an empty hand does it use the table: the first face-down card
     * when no face-up card remains, otherwise the first valid face-up card. If the hand holds
     * cards but none fits, the table is not tried and a NOT_LEGIT card is returned.
     */
    fun selectBotCard(
        pileCards: ArrayList<Int>,
        playerCards: ArrayList<Card>,
        rules: ArrayList<Int>,
        blockIndex: Int
    ): Card {
        val handCards = playerCards.filter { it.handCard }
        val tableCards = playerCards.filter { !it.handCard }

        //if hand cards are valid
        for (handCard in handCards) {
            if (isCardValid(pileCards, handCard.value, rules)) {
                // A null from getSelectedCard means the block refuses this card, so ?: continue
                // moves on to the next candidate instead of returning.
                return getSelectedCard(
                    pileCards,
                    handCard.value,
                    true,
                    CardState.HAND_CARD_ALLOWED,
                    rules,
                    blockIndex
                )
                    ?: continue
            }
        }

        //if there are no hand cards, play from the table cards
        if (handCards.isEmpty()) {
            val containFaceUp = tableCards.any { !it.upsideDown }
            if (!containFaceUp) {
                val unknownCards = tableCards.filter { it.upsideDown }
                // No validity check is made for a face-down card. Its state is written onto the
                // Card object from playerCards itself, because filter copies references, not
                // cards.
                val selectedCard = unknownCards.first()
                selectedCard.cardState = CardState.UPSIDE_DOWN_ALLOWED
                return selectedCard
            } else {
                val faceUpCards = tableCards.filter { !it.upsideDown }
                for (tableCard in faceUpCards) {
                    if (isCardValid(pileCards, tableCard.value, rules)) {
                        return getSelectedCard(
                            pileCards,
                            tableCard.value,
                            false,
                            CardState.UP_CARD_ALLOWED,
                            rules,
                            blockIndex
                        ) ?: continue
                    }
                }


            }
        }


        // Value 0 with NOT_LEGIT tells the caller the bot has no legal move.
        return Card(0, false, CardState.NOT_LEGIT)
    }

    /**
     * Applies the 8-block on top of isCardValid. With no active block (blockIndex -1), or with a
     * top rank other than 8, it returns the card with the given state; null means the card is
     * refused while the block holds. Example: top 208, rules [8, 9], blockIndex 2: value 309
     * returns a Card and 410 returns null.
     */
    private fun getSelectedCard(
        pileCards: ArrayList<Int>,
        value: Int,
        isHandCard: Boolean,
        cardState: CardState,
        rules: ArrayList<Int>,
        blockIndex: Int
    ): Card? {
        // An empty pile has no top card to block with, so the card is accepted outright.
        if (pileCards.isEmpty()) {
            return Card(value, isHandCard, cardState)
        }
        // A ruled 8 on top takes only an 8 or a 9 from the blocked player; with rule 8 off the
        // branch below uses the same rank with a block check.
        if (isLastCard8(pileCards, rules) && blockIndex != -1) {
            // Each rank also needs its own rules entry, so with rules [8] a 9 is refused here.
            if (getCardValue(value) == 8 && rules.contains(8)) {
                return Card(value, isHandCard, cardState)

            } else if (getCardValue(value) == 9&& rules.contains(9)) {
                return Card(value, isHandCard, cardState)
            }else return null
        } else if (pileCards[pileCards.size - 1].card() == 8 && blockIndex != -1) {
            if (getCardValue(value) == 9&& rules.contains(9)) {
                return Card(value, isHandCard, cardState)
            }
        } else {
            return Card(value, isHandCard, cardState)
        }
        return null
    }

    /**
     * Reports which layer the player may play from, working on raw codes. It returns
     * HAND_CARD_ALLOWED as soon as one hand code passes isCardValid. With an empty hand it returns
     * UPSIDE_DOWN_ALLOWED for three or fewer table codes, otherwise UP_CARD_ALLOWED if any code
     * from index 3 onward is valid. A non-empty hand with no valid card never reaches the table.
     */
    fun getAvailableMoveState(
        pileCards: ArrayList<Int>,
        handCards: ArrayList<Int>,
        tableCards: ArrayList<Int>,
        rules: ArrayList<Int>
    ): CardState {
        //check if first layer of cards is playable
        for (card in handCards) {
            //this function checks if x card can be on top of other cards - simulation
            if (isCardValid(pileCards, card, rules)) {
                return CardState.HAND_CARD_ALLOWED
            }

        }
        //without hand cards: only face down cards left, or check the face up table cards
        if (handCards.size == 0) {
            // With three or fewer table codes the face-down move is returned without testing any
            // value.
            if (tableCards.size <= 3) {
                return CardState.UPSIDE_DOWN_ALLOWED
            } else {
                // Positions 0 to 2 are skipped; only codes from index 3 on are tested.
                for (card in tableCards.slice(3 until tableCards.size)) {
                    //this function checks if x card can be on top of other cards - simulation
                    if (isCardValid(pileCards, card, rules)) {
                        return CardState.UP_CARD_ALLOWED
                    }

                }
            }
        }
        return CardState.NOT_LEGIT
    }

    /**
     * Point at the horizontal middle of the layout's top edge; width / 2 is integer division, so a
     * width of 101 adds 50.
     */
    fun getPlayerLocation(relativeLayout: RelativeLayout): PointF {
        return PointF(
            relativeLayout.x + (relativeLayout.width / 2),
            relativeLayout.y
        )
    }

    /**
     * The order of the branches is the rule set. An empty pile and jokers always pass, and a ruled
     * 3 on top blocks every other card. Rank 2, a ruled 3 and a ruled 5 pass on anything, and a
     * ruled 5 on top accepts anything. A 7 on top accepts only ranks up to 7, and this is tested
     * before the 10 check, so a 10 is refused on a 7. Otherwise a 10 passes, and any other card
     * needs a rank at least equal to the top's. Example: top 109 refuses 206 and accepts 309 and
     * 210.
     */
    fun isCardValid(pileCards: ArrayList<Int>, cardValue: Int, rules: ArrayList<Int>): Boolean {
        if (pileCards.isEmpty()) {
            return true
        } else if (cardValue == JOKER1 || cardValue == JOKER2) {
            return true
        } else if (isLastCard3(pileCards, rules) && !(cardValue == JOKER1 || cardValue == JOKER2)) {
            // Jokers have already returned above, so every card reaching this test is refused
            // under a ruled 3.
            return false
        } else if (cardValue.card() == 2) {
            return true
        } else if (cardValue.card() == 3 && rules.contains(3)) {
            return true
        } else if (cardValue.card() == 5 && rules.contains(5)) {
            return true
        } else if (pileCards.last().card() == 5 && rules.contains(5)) {
            return true
        } else if (isLast7(pileCards) && cardValue.card() > 7) {
            return false
        } else if (isLast7(pileCards) && cardValue.card() <= 7) {
            return true
        } else if (cardValue.card() == 10) {
            return true
        } else if (getLastPileCardValue(pileCards) > cardValue.card()) {
            return false
        } else {
            return true
        }
    }

    /**
     * Strips the rank from the top pile code by integer division: 412 / 100 = 4, times 100 gives
     * 400. pileCards must not be empty.
     */
    fun getSign(pileCards: ArrayList<Int>): Int {
        var sign = pileCards[pileCards.size - 1] / 100
        sign *= 100
        return sign
    }

    /**
     * The same suit-hundreds extraction for a single code; for example, 601 gives 600.
     */
    fun getSign(cardValue: Int): Int {
        var sign = cardValue / 100
        sign *= 100
        return sign
    }

    /**
     * Rank of the top pile card: 412 % 400 = 12.
     */
    fun getLastPileCardValue(pileCards: ArrayList<Int>): Int {
        return pileCards[pileCards.size - 1] % getSign(pileCards)
    }

    // rank of a card without its suit hundreds
    fun Int.card(): Int {
        // Both jokers come out as rank 1 (501 % 500), the lowest rank, so their special power
        // comes only from exact-code checks.
        return this % getSign(this)
    }


    fun isLast7(pileCards: ArrayList<Int>): Boolean {
        return getLastPileCardValue(pileCards) == 7
    }

    /**
     * Checks whether a card of rank activeCardValue completes four of a kind. It counts that rank
     * among the hand cards. It adds matching face-up table cards only when the deck is empty and
     * every hand card shares one rank. It then keeps counting down the pile from the top until
     * another rank appears. hasToBurn is true whenever a matching face-up table card exists, and
     * any exception yields no burn.
     */
    fun isAbleToBurn(
        activeCardValue: Int,
        myCards: ArrayList<Card>,
        pileCards: ArrayList<Int>,
        deckSize: Int
    ): BurnData {
        var burnData = BurnData(false, false)
        try {
            Log.d("isAbleToBurn", "start of function")
            Log.d("activeCardValue", activeCardValue.toString())
            //hand cards with the same value as the dealt card
            var sameCardsCount =
                myCards.filter { it.handCard && it.value.card() == activeCardValue }.size
            //table face up cards with the same value as the dealt card
            val sameFaceUpCardCount =
                myCards.filter { !it.upsideDown && !it.handCard && it.value.card() == activeCardValue }.size
            Log.d("sameFaceUpCardCount", sameFaceUpCardCount.toString())
            //get hand cards 
            val handCards = myCards.filter { it.handCard }
            //check if hand cards have same value 
            val handMadeFromSame = handCards.map { it.value.card() }.distinct().size == 1
            //if the deck is empty, add the matching face up table cards to same card count
            if (deckSize == 0 && handMadeFromSame) sameCardsCount += sameFaceUpCardCount
            Log.d("sameCardsCount", sameCardsCount.toString())
            // Four matches among the player's own cards burn without looking at the pile.
            if (sameCardsCount == 4) {
                val hasToBurn = sameFaceUpCardCount > 0
                return BurnData(true, hasToBurn)
            }
            //count matching cards on top of the pile until a different value shows up
            for (card in pileCards.reversed()) {
                if (card.card() == activeCardValue) {
                    sameCardsCount++
                    Log.d("sameCardsCount", sameCardsCount.toString())
                    if (sameCardsCount == 4) {
                        Log.d("sameFaceUpCardCount", sameFaceUpCardCount.toString())
                        return BurnData(true, sameFaceUpCardCount > 0)
                    }
                } else return burnData
            }

            return burnData
        } catch (e: Exception) {
            return burnData
        }
    }

    /**
     * A playerIndex missing from the map yields an empty list; the result is a new list holding
     * the hand's Card objects.
     */
    fun getHandCards(playerCards: HashMap<Int, ArrayList<Card>>, playerIndex: Int): java.util.ArrayList<Card> {
        val cards = playerCards[playerIndex] ?: arrayListOf()
        return java.util.ArrayList(cards.filter { it.handCard })
    }

    /**
     * Full codes with suit, in hand order.
     */
    fun getHandValues(playerCards: HashMap<Int, ArrayList<Card>>, playerIndex: Int):java.util.ArrayList<Int> {
        val handCards = getHandCards(playerCards, playerIndex)
        val values = arrayListOf<Int>()
        handCards.forEach { values.add(it.value) }
        return values
    }

    fun getTableValues(playerCards: HashMap<Int, ArrayList<Card>>, playerIndex: Int):java.util.ArrayList<Int>  {
        val tableCards = getTableCards(playerCards,playerIndex)
        val values = arrayListOf<Int>()
        tableCards.forEach { values.add(it.value) }
        return values
    }


    /**
     * Unlike getHandCards, a playerIndex absent from the map throws NullPointerException through
     * !!; getTableValues inherits this.
     */
    fun getTableCards(playerCards: HashMap<Int, ArrayList<Card>>, playerIndex: Int):java.util.ArrayList<Card>  {
        return java.util.ArrayList(playerCards[playerIndex]!!.filter { !it.handCard })
    }

    /**
     * Tells whether the hand can answer an 8-block: a rank 8 with rule 8, or a rank 9 with rule 9.
     * Table cards never count, and an empty hand gives false. Example: hand 109 gives false with
     * rules [8] and true with rules [8, 9].
     */
    fun saveFrom8(playerIndex: Int, playerCards: HashMap<Int, ArrayList<Card>>,rules: ArrayList<Int>): Boolean {
        return if (getHandCards(playerCards, playerIndex).isEmpty()) {
            false
        } else {
            Log.d("handsave8", playerIndex.toString())
            val handCards = getHandCards(playerCards, playerIndex)
            val pileSave = (handCards.any { getCardValue(it.value) == 9 }) && rules.contains(9)

            (handCards.any { getCardValue(it.value) == 8 }) && rules.contains(8) || pileSave
        }
    }

    /**
     * Tells whether a joker in hand can answer a 3; rules are not consulted, and table cards never
     * count.
     */
    fun saveFrom3(playerIndex: Int, playerCards: HashMap<Int, ArrayList<Card>>): Boolean {
        return if (getHandCards(playerCards, playerIndex).isEmpty()) {
            false
        } else {
            Log.d("handsave3", playerIndex.toString())
            val handCards = getHandCards(playerCards, playerIndex)
            handCards.any { it.value == JOKER1 || it.value == JOKER2 }
        }
    }

    /**
     * Checks a player's chosen card. A ruled 3 on top admits only jokers. When this player is the
     * blocked one under a ruled 8, only ranks 8 or 9 pass, and rule 9 is not required here, unlike
     * in getSelectedCard. Every other case goes to isCardValid.
     */
    fun isCardLegit(
        value: Int,
        pileCards: ArrayList<Int>,
        rules: ArrayList<Int>,
        blockIndex: Int,
        myIndex: Int
    ): Boolean {
        if (!pileCards.isEmpty()) {
            if (isLastCard3(pileCards, rules)) {
                if (getCardValue(pileCards[pileCards.size - 1]) == 3) {
                    if (value != JOKER1 && value != JOKER2) return false
                }
            }
        }
        return if (pileCards.isNotEmpty() && (blockIndex == myIndex && isLastCard8(
                pileCards, rules
            ))
        ) {
            // Example: top 308, rules [8], blockIndex 1 == myIndex: 209 passes and 410 does not.
            value.card() == 8 || value.card() == 9
        } else {

            isCardValid(pileCards, value, rules)
        }
    }

    /**
     * Gives the same result as card(): 214 % 200 = 14.
     */
    fun getCardValue(cardValue: Int): Int {
        val sign = getSign(cardValue)
        return cardValue % sign
    }

    /**
     * These three top-card checks return false on an empty pile instead of indexing it, and each
     * needs both the rank and its rules entry.
     */
    fun isLastCard5(pileCards: ArrayList<Int>, rules: ArrayList<Int>): Boolean {
        if (!pileCards.isEmpty()) {
            return (getCardValue(pileCards[pileCards.size - 1]) == 5) && rules.contains(5)
        }
        return false
    }

    fun isLastCard8(pileCards: ArrayList<Int>, rules: ArrayList<Int>): Boolean {
        if (!pileCards.isEmpty()) {
            return (getCardValue(pileCards[pileCards.size - 1]) == 8) && rules.contains(8)
        }
        return false
    }

    fun isLastCard3(pileCards: ArrayList<Int>, rules: ArrayList<Int>): Boolean {
        if (!pileCards.isEmpty()) {
            return (getCardValue(pileCards[pileCards.size - 1]) == 3) && rules.contains(3)
        }
        return false
    }

    /**
     * Returns the insertion index for card in handCards, which is assumed sorted by ascending
     * rank. Example with ranks [4, 9, 12]: rank 10 gives 2, rank 13 gives 3 and rank 3 gives 0. An
     * empty hand skips the loop and returns 0.
     */
    fun getCardHandPosition(card: PlayerCardView, handCards: ArrayList<PlayerCardView>): Int {
        Log.e("card_to_position", card.cardValue.toString())
        Log.e("handCards", handCards.map { it.cardValue }.toString())
        for (i in handCards.indices) {
            // The first card is tested alone; a one-card hand ends here with 0 or 1.
            if (i == 0) {
                if (card.cardValue.card() <= handCards[0].cardValue.card()) {
                    return i
                }
                if (handCards.size == 1) {
                    return 1
                }
            } else if (i == handCards.size - 1) {
                if (card.cardValue.card() >= handCards[handCards.size - 1].cardValue.card()) {
                    return i + 1
                }
                if (handCards.size == 2 && card.cardValue.card() >= handCards[0].cardValue.card() && card.cardValue.card() <= handCards[1].cardValue.card()) {
                    return i
                }
            } else if (card.cardValue.card() >= handCards[i - 1].cardValue.card()) {
                if (card.cardValue.card() <= handCards[i].cardValue.card()) {
                    return i
                }
                if (card.cardValue.card() <= handCards[i + 1].cardValue.card()) {
                    return i + 1
                }
            }
        }
        return 0
    }

    /**
     * isAbleToBurn is the four-of-a-kind result; hasToBurn is set when a face-up table card
     * matches the rank.
     */
    data class BurnData(var isAbleToBurn: Boolean, var hasToBurn: Boolean)


    /**
     * Builds a fresh list of 54 codes, ranks 2 to 14 in suits 100 to 400 plus both jokers. It
     * shuffles the list in place with the default random source of Collections.shuffle, so each
     * call gives a new order.
     */
    fun generateRandomDeck(): ArrayList<Int> {
        val deck: ArrayList<Int> = arrayListOf(
            405, 111, 214, 313, 309, 109, 404, 409, 408,
            406, 202, 402, 112, 304, 407, 310, 410, 210, 110,
            212, 102, 205, 308, 312, 209, 412,
            208, 411, 114, 113, 211,
            314, JOKER2, 107, 302,
            303, 414, 213, 207, 311, 203,
            413, 106, 104, JOKER1,
            206, 305, 306, 307, 108, 204, 403, 105, 103
        )
        Collections.shuffle(deck)
        return deck
    }

    /**
     * Maps a card code to its drawable. The selectedCardSkin pref, 0 when unset, picks the
     * alternate art only for ranks 11 to 14 and only when it is 1; ranks 2 to 10 and both jokers
     * ignore it. An unknown code falls back to the plain ace_of_diamonds drawable whatever the
     * skin.
     */
    fun getRes(value: Int, prefs: SharedPreferences): Int {
        val selectedCardSkin = prefs.getInt("selectedCardSkin", 0)

        return when (value) {
            405 -> R.drawable.diamonds5
            111 -> if (selectedCardSkin == 1) {
                R.drawable.jack_of_hearts2
            } else {
                R.drawable.jack_of_hearts
            }
            214 -> if (selectedCardSkin == 1) {
                R.drawable.ace_of_spades2
            } else {
                R.drawable.ace_of_spades
            }
            313 -> if (selectedCardSkin == 1) {
                R.drawable.king_of_clubs2
            } else {
                R.drawable.king_of_clubs
            }
            309 -> R.drawable.clubs9
            109 -> R.drawable.hearts9
            404 -> R.drawable.diamonds4
            409 -> R.drawable.diamonds9
            408 -> R.drawable.diamonds8
            406 -> R.drawable.diamonds6
            202 -> R.drawable.spades2
            402 -> R.drawable.diamonds2
            112 -> if (selectedCardSkin == 1) {
                R.drawable.queen_of_hearts2
            } else {
                R.drawable.queen_of_hearts
            }
            304 -> R.drawable.clubs4
            407 -> R.drawable.diamonds7
            310 -> R.drawable.clubs10
            410 -> R.drawable.diamonds10
            210 -> R.drawable.spades10
            110 -> R.drawable.hearts10
            212 -> if (selectedCardSkin == 1) {
                R.drawable.queen_of_spades2
            } else {
                R.drawable.queen_of_spades
            }
            102 -> R.drawable.hearts2
            205 -> R.drawable.spades5
            308 -> R.drawable.clubs8
            312 -> if (selectedCardSkin == 1) {
                R.drawable.queen_of_clubs2
            } else {
                R.drawable.queen_of_clubs
            }
            209 -> R.drawable.spades9
            412 -> if (selectedCardSkin == 1) {
                R.drawable.queen_of_diamonds2
            } else {
                R.drawable.queen_of_diamonds
            }
            208 -> R.drawable.spades8
            411 -> if (selectedCardSkin == 1) {
                R.drawable.jack_of_diamonds2
            } else {
                R.drawable.jack_of_diamonds
            }
            114 -> if (selectedCardSkin == 1) {
                R.drawable.ace_of_hearts2
            } else {
                R.drawable.ace_of_hearts
            }
            113 -> if (selectedCardSkin == 1) {
                R.drawable.king_of_hearts2
            } else {
                R.drawable.king_of_hearts
            }
            211 -> if (selectedCardSkin == 1) {
                R.drawable.jack_of_spades2
            } else {
                R.drawable.jack_of_spades
            }
            314 -> if (selectedCardSkin == 1) {
                R.drawable.ace_of_clubs2
            } else {
                R.drawable.ace_of_clubs
            }
            JOKER2 -> R.drawable.joker
            107 -> R.drawable.hearts7
            302 -> R.drawable.clubs2
            303 -> R.drawable.clubs3
            414 -> if (selectedCardSkin == 1) {
                R.drawable.ace_of_diamonds2
            } else {
                R.drawable.ace_of_diamonds
            }
            213 -> if (selectedCardSkin == 1) {
                R.drawable.king_of_spades2
            } else {
                R.drawable.king_of_spades
            }
            207 -> R.drawable.spades7
            311 -> if (selectedCardSkin == 1) {
                R.drawable.jack_of_clubs2
            } else {
                R.drawable.jack_of_clubs
            }
            203 -> R.drawable.spades3
            413 -> if (selectedCardSkin == 1) {
                R.drawable.king_of_diamonds2
            } else {
                R.drawable.king_of_diamonds
            }
            106 -> R.drawable.hearts6
            104 -> R.drawable.hearts4
            JOKER1 -> R.drawable.joker
            206 -> R.drawable.spades6
            305 -> R.drawable.clubs5
            306 -> R.drawable.clubs6
            307 -> R.drawable.clubs7
            108 -> R.drawable.hearts8
            204 -> R.drawable.spades4
            403 -> R.drawable.diamonds3
            105 -> R.drawable.hearts5
            103 -> R.drawable.hearts3

            else -> R.drawable.ace_of_diamonds
        }
    }

    /**
     * Jokers sit outside suits 100 to 400, so card() gives them rank 1; the rules test them by
     * exact code.
     */
    const val JOKER1 = 501
    const val JOKER2 = 601

    /**
     * Returns the id of the seat chosen by getNextOnlinePlayerIndex; first throws
     * NoSuchElementException if no player holds that gameIndex.
     */
    fun nextId(
        players: java.util.ArrayList<Player>,
        playerIndex: Int,
        opponentsCount: Int,
        winners: java.util.ArrayList<Player>
    ): String {

        val nextIndex = getNextOnlinePlayerIndex(players, playerIndex, opponentsCount, winners)
        return players.first { it.gameIndex == nextIndex }.id
    }

    /**
     * Walks seats forward from playerIndex, wrapping after the last seat, skipping indices with no
     * player or with a winner. When the walk comes round to playerIndex without a match, it
     * returns opponentsCount unchecked.
     */
    fun getNextOnlinePlayerIndex(
        players: java.util.ArrayList<Player>,
        playerIndex: Int,
        opponentsCount: Int,
        winners: java.util.ArrayList<Player>
    ): Int {
        // The seat right after playerIndex is tried first; because the loop below starts again
        // from playerIndex, its first step retests that same seat.
        var nextIndex = if (players.any { it.gameIndex == playerIndex.nextIndex(opponentsCount) } &&
            !winners.any { it.gameIndex == playerIndex.nextIndex(opponentsCount) }

        ) {
            playerIndex.nextIndex(opponentsCount)
        } else -1
        var indexToTry = playerIndex

        // Example: opponentsCount 3, seats 0 to 3 filled, playerIndex 3, seat 0 a winner. Seat 0
        // is refused, refused again by the loop, and the loop settles on 1.
        while (nextIndex == -1) {
            indexToTry = indexToTry.nextIndex(opponentsCount)
            if (players.any { it.gameIndex == indexToTry } && !winners.any { it.gameIndex == indexToTry }) {
                nextIndex = indexToTry
                break
            }

            // Coming back round to playerIndex means a full lap found no one.
            if (indexToTry == playerIndex) {
                return opponentsCount
            }
        }
        return nextIndex
    }

    // following seat index, wrapping back to 0 after the last one
    private fun Int.nextIndex(opponentsCount: Int): Int {
        // Seats run from 0 to opponentsCount inclusive; with opponentsCount 3, seat 2 gives 3 and
        // seat 3 gives 0.
        return if (this + 1 > opponentsCount) 0 else this + 1
    }

    /**
     * True when the pile should be cleared: the last four pile codes share a rank, the selected
     * card is a 10, or the pile is exactly one ruled 3.
     */
    fun shouldClearPile(selectedCard:Int, pileCards: ArrayList<Int>,rules:ArrayList<Int>):Boolean{
        fun isTenCard(selectedCard: Int):Boolean = selectedCard.card() == 10
        fun is4Card(pileCards: ArrayList<Int>):Boolean {
            var fourCard = false
            // Fewer than four cards cannot hold four of a kind. Example: a pile ending 105, 205,
            // 305, 405 maps to ranks [5, 5, 5, 5], the frequency is 4, so the result is true.
            if (pileCards.size > 3) {
                val lastFourPiles = pileCards.takeLast(4)
                val cards =  lastFourPiles.map { it.card() }
                val firstCardCount = Collections.frequency(cards, cards[0])
                if (firstCardCount == lastFourPiles.size) {
                    fourCard = true
                }
            }
            return fourCard
        }

        // Only a lone 3 counts; a 3 on top of a longer pile does not clear it here.
        fun isBurn3(pileCards: ArrayList<Int>):Boolean {
            return if (pileCards.size == 1) {
                if (pileCards[0].card() == 3 && rules.contains(3)) {
                    true
                } else false
            } else
                false

        }
        return is4Card(pileCards) || isTenCard(selectedCard) || isBurn3(pileCards)
    }

}
