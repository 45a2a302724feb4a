/*
 * Handles an event-bus request to move every card of the same value as the touched card at once.
 * The init block subscribes allowAllSameCardsMovement to MoveSameCardsEvent. That method checks
 * turn, pile, burn and table rules, returning early on the first failure, and passes the matching
 * cards to iterateSameCards. iterateSameCards animates them and, when they are dropped on the
 * pile, plays each one on a background coroutine. Both methods read and write state inherited from
 * GameController, such as job, hasToBurn, isCardLongTouched, pileCards and playerCards.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardMovementState
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.GameEvents
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.OpponentEvents
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.handler

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RajonoController(myObserver: GameEvents, opponentObserver: OpponentEvents, interactor: GameInteractor? = null) : GameController(myObserver, opponentObserver, interactor) {

    /**
     * Subscription to same-card move events; it is set in init and released in disposeObservables.
     */
    private var observableAllSameCards: Disposable?

    init {
        observableAllSameCards = RxBus.listen(RxBusEvent.MoveSameCardsEvent::class.java).subscribe(
            { rxEvent ->
                allowAllSameCardsMovement(rxEvent)
            },
            { error ->
                error.printStackTrace()
            }
        )
    }

    /**
     * Disposes the base class subscriptions first, then this one; the safe call is needed because
     * the field is declared nullable.
     */
    override fun disposeObservables() {
        super.disposeObservables()
        observableAllSameCards?.let {
            it.dispose()
        }
    }

    /**
     * Every state except upToPile only drives the drag animation. upToPile plays the cards: each
     * is removed from the hand, added to the pile and replaced by a drawn card.
     */
    private fun iterateSameCards(hand : List<Card>, event: RxBusEvent.MoveSameCardsEvent) {
        var onPile = false

        // A face-down table card dropped on the pile is flipped first, and onPile makes every card
        // played below get UPSIDE_DOWN_ALLOWED.
        if(event.view.isUpsideDown && event.state == CardMovementState.upToPile) {
            onPile = true
            myObserver.flipCard(event.view)
        }

        // In the moving, down and upBackToHand states each card follows the gesture, and
        // event.event must be non-null or the !! throws; other states do nothing here.
        hand.forEach { card ->
            when(event.state) {
                CardMovementState.moving ->  {
                    myObserver.animateCardMovingEvent(card, event.event!!)
                }
                CardMovementState.down -> {
                    myObserver.animateCardDownEvent(card, event.event!!)
                }
                CardMovementState.upBackToHand -> {
                    myObserver.animateBackToOriginalPos(card, event.event!!)
                }
                else -> {
                }
            }

        }

        if(event.state == CardMovementState.upToPile) {

            // Prevent double tapping
            job?.let {
                if(it.isActive) {
                    return
                }
            }

            job = scope.launch(handler) {

                // The cards fly to the pile one at a time, 250 ms apart, with view calls switched
                // to the main thread.
                hand.forEach { card ->
                    withContext(Dispatchers.Main) {
                        myObserver.animateCardToPileEvent(card, event.event!!)
                    }
                    delay(250)
                }

                var addedToPile = false
                // Counts the cards processed so far. With three cards, the first two get
                // ONE_OF_MANY (counts 1 and 2 are below 3), while the last keeps its current
                // state.
                var multipleCardAddedToPile = 0

                hand.forEach {
                    multipleCardAddedToPile += 1

                    if(onPile) {
                        it.cardState = CardState.UPSIDE_DOWN_ALLOWED
                    } else if(hand.size > 1 && multipleCardAddedToPile < hand.size) {
                        // One of many
                        it.cardState = CardState.ONE_OF_MANY
                    }

                    removeValue(myIndex, it.value)

                    // Each pass overwrites addedToPile, so only the last card's result decides
                    // between endTurn and another turn below.
                    addedToPile = cardAddedToPile(it, myIndex, true)

                    myObserver.log()

                    withContext(Dispatchers.Main) {
                        // After each card the hand is refilled, and if the next player must take
                        // the pile, they get every pile card except the last; a 100 ms pause
                        // follows.
                        drawCard(myIndex, shouldSync = true)
                        opponentObserver.onNumberChanged(myIndex)

                        if(shouldTakeAllPileCards(nextId().gameIndex())) {
                            movePileToHandExceptLast(nextId().gameIndex())
                        }

                    }
                    delay(100)
                }

                // When the pile ends in a 5 under the current rules, the player keeps the turn and
                // a winner check runs, skipping the turn handling below.
                if(CardLogicHelper.isLastCard5(pileCards, rules)) {
                    handlePlayerTurn(myIndex)
                    checkIfWinnerAfter53or10()
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    opponentObserver.onNumberChanged(myIndex)
                }

                // If the last card was not added to the pile, the turn ends; otherwise the same
                // player goes again.
                if(!addedToPile) {
                    endTurn()
                } else {
                    handlePlayerTurn(myIndex)
                }


            }
        }

    }

    /**
     * Does nothing unless it is this player's turn. The rule checks run in a fixed order, so
     * earlier checks decide which warning, if any, is shown.
     */
    private fun allowAllSameCardsMovement(event: RxBusEvent.MoveSameCardsEvent) {
        if(!isMyTurn.get()) {
            return
        }

        var isAfterFive = false

        // A 5 on top of the pile lifts the usual checks when the 5 rule is on
        if(pileCards.isNotEmpty()) {
            val lastPileCard = pileCards[pileCards.size - 1]
            if(CardLogicHelper.getCardValue(lastPileCard) == 5 && rules.contains(5)) {
                isAfterFive = true
            }
        }

        // Check if Card is valid
        if(!CardLogicHelper.isCardValid(this.pileCards, event.view.cardValue, this.rules) && !isAfterFive) {
            // card is wrong
            return
        }

        val playingCard = CardLogicHelper.getCardValue(event.view.cardValue)
        val handCards: ArrayList<Card> = ArrayList(playerCards[myIndex]!!.filter { card -> card.handCard })

        val burnAbility : CardLogicHelper.BurnData = CardLogicHelper.isAbleToBurn(playingCard, handCards, pileCards, deck.size)

        if(!isCardLongTouched) {
            // Not able to be burned if not long pressed
            burnAbility.hasToBurn = false
        }

        // hasToBurn is sticky: once true it stays true across later events, since this only ORs in
        // the new result.
        hasToBurn = if(!hasToBurn) {
            burnAbility.hasToBurn
        } else {
            true
        }

        // With no 5 on top, the move needs both a possible burn and a long press; with a 5 on top,
        // neither is required.
        if(!isAfterFive && !burnAbility.isAbleToBurn || !isCardLongTouched && !isAfterFive) {
            return
        }

        // When a burn is required, only cards of the pile top's value may be added; for example, a
        // touched 9 on a pile topped by 7 moves back with a message.
        if(!isAfterFive && pileCards.isNotEmpty() && hasToBurn &&
            CardLogicHelper.getCardValue(pileCards.last()) != CardLogicHelper.getCardValue(event.view.cardValue)) {
            myObserver.onMoveBackWrongCard(event.view, R.string.you_must_add_same_card)
            return
        }

        // Hand cards whose value matches the touched card; the cast relies on filter returning a
        // mutable list.
        var hasMoreCards : MutableList<Card> = CardLogicHelper.getHandCards(playerCards, myIndex).filter { card ->
            (CardLogicHelper.getCardValue(card.value) == CardLogicHelper.getCardValue(event.view.cardValue))
        } as MutableList<Card>

        val tableCards: MutableList<Card> = CardLogicHelper.getTableCards(playerCards, myIndex).filter { card ->
            (CardLogicHelper.getCardValue(card.value) == CardLogicHelper.getCardValue(event.view.cardValue) && !card.upsideDown)
        } as MutableList<Card>

        // Face-down matches compare the full card value instead of getCardValue, so only the same
        // exact card matches.
        val tableCardsUpsideDown: MutableList<Card> = CardLogicHelper.getTableCards(playerCards, myIndex).filter { card ->
            (card.value == event.view.cardValue && card.upsideDown)
        } as MutableList<Card>

        // For a table card, face-up matches are used, and face-down ones only when no face-up
        // match exists.
        if(event.view.isTableCard) {
            hasMoreCards = if(tableCards.isNotEmpty()) {
                tableCards
            } else {
                tableCardsUpsideDown
            }
        }

        // Cant play table cards if hand has cards
        if(CardLogicHelper.getHandCards(playerCards, myIndex).isNotEmpty() && event.view.isTableCard) {
            // The warning is shown only on a drop onto the pile; during a drag the move is
            // silently ignored.
            if(event.state == CardMovementState.upToPile) {
                myObserver.onMoveBackWrongCard(event.view, R.string.hand_exists)
            }
            return
        }

        // Card to move is upside down but cards on table are not
        val tableFaceUpCards = CardLogicHelper.getTableCards(playerCards, myIndex).filter { card ->
            !card.upsideDown
        }

        if(tableFaceUpCards.isNotEmpty() && event.view.isUpsideDown) {
            if(event.state == CardMovementState.upToPile) {
                myObserver.onMoveBackWrongCard(event.view, R.string.you_must_add_face_up_card)
            }
            return
        }

        // This check comes after the rule checks, so their warnings can still show while another
        // card is being processed.
        if(isCardProcessing.get()) {
            // Case: fast tapping
            return
        }

        if(CardLogicHelper.getCardValue(event.view.cardValue) == 3 && rules.contains(3) && !isCardLongTouched) {
            // A 3 without long press only takes cards of exactly the same value
            hasMoreCards = hasMoreCards.filter {
                it.value == event.view.cardValue
            } as MutableList<Card>
        }

        iterateSameCards(hasMoreCards, event)

    }
}
