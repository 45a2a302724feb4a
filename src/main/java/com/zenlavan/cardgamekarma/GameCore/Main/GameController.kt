/*
 * Runs one round of a shedding card game on the client. Each player's cards, the deck and the pile
 * are kept as integer card values, and CardLogicHelper decides whether a play is legal. Local
 * plays arrive as RxBus AddToPileEvent, are checked, and then run in CardViewAddedToPileAction on
 * a coroutine. Opponent plays come from onGameEvent in network games, or from handleBotMoves and
 * checkBotMove in bot games. Fields such as blockIndex, playerWhoTookPile and isMyTurn are written
 * by one play and read when handlePlayerTurn starts the next turn. The subscriptions made in init
 * stay active until disposeObservables is called.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.GameEvents
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.OpponentEvents
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.GameEventType
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.handler
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * View calls for the local player go to myObserver, and calls that redraw opponents go to
 * opponentObserver. Most interactor calls use a safe call, so a null interactor mostly just skips
 * syncing.
 */
open class GameController(var myObserver: GameEvents, var opponentObserver: OpponentEvents, var interactor: GameInteractor? = null): KoinComponent {
    var isCreator = false
    var isBotGame = false
    var botMovesJob : Job? = null

    /**
     * Holds the undealt card values. Drawing takes from the end of this list.
     */
    var deck = arrayListOf<Int>()
    /**
     * The last element is the top card, and the checks read it as pileCards[size - 1].
     */
    var pileCards = arrayListOf<Int>()
    /**
     * Keyed by gameIndex. Each list mixes hand cards (handCard true) with table cards, and
     * face-down table cards also have upsideDown set.
     */
    var playerCards = hashMapOf<Int, ArrayList<Card>>()
    var winners = arrayListOf<Player>()
    var players = arrayListOf<Player>()

    /**
     * distributeCards sets this to opponentsCount, which makes the local player the highest seat
     * index. String.nextIndex relies on that.
     */
    var myIndex: Int = 0
    var opponentsCount = 0
    /**
     * These two fields are reassigned with new AtomicBoolean instances rather than set in place.
     * Read them through the field with get() every time.
     */
    var isMyTurn = AtomicBoolean(false)
    var isCardProcessing = AtomicBoolean(false)
    var isCardLongTouched = false
    /**
     * While this is true, endTurn returns at once. clearPile resets it.
     */
    var hasToBurn = false
    var job : Job? = null
    val scope = CoroutineScope(Default)

    /**
     * Holds the card numbers whose special rule is on. For example, contains(8) turns on blocking
     * and contains(5) turns on repeat plays.
     */
    var rules = ArrayList<Int>()

    private var observableToPile: Disposable
    private var observableToHand: Disposable

    /**
     * Returns the id of the next player in turn order. Callers turn it back into a seat with the
     * gameIndex extension.
     */
    fun nextId(): String {
        return CardLogicHelper.nextId(players, opponentsCount, opponentsCount, winners)
    }

    /**
     * A player whose id is already listed is ignored, so repeated join notifications add nobody.
     */
    fun addPlayer(player: Player) {
        if(!players.map { it.id }.contains(player.id)) {
            players.add(player)
            players = ArrayList(players.distinctBy { it.id })
        }
    }

    /**
     * Runs after the local player's own play. If my cards are gone, a network game passes the turn
     * on before endTurn is called.
     */
    fun checkIfWinnerAfter53or10() {
        if(checkIfWinner(myIndex)) {
            if(!isBotGame) {
                interactor?.setNextPlayerTurn(nextId())
            }
            endTurn()
        }
    }


    /**
     * Bot games skip this step. Otherwise the creator takes the last seat, so with 4 players
     * myIndex becomes 3.
     */
    suspend fun createGame(gameData: GameData) {
        if(!isBotGame) {
            myIndex = gameData.totalPlayerCount - 1
            interactor?.createGame(gameData, rules)
        }
    }

    /**
     * Cancels any running bot coroutine first and shuffles a new deck. Seats 0..opponentsCount are
     * inclusive, so opponentsCount 2 gives 3 players. Seat 2 is me and seats 0 and 1 come from
     * Constants.bots(), and 27 cards leave the deck.
     */
    private fun distributeCardsBotGame() {
        botMovesJob?.cancel()
        deck = CardLogicHelper.generateRandomDeck()
        val photo = Constants.myIcon()?.toString() ?: ""
        for (i in 0..opponentsCount) {
            if(myIndex == i) {
                players.add(Player(Constants.myUid(), photo, i).apply { gameIndex = i; name = Constants.myNickname() })
            } else {
                players.add(Constants.bots()[i].apply { gameIndex = i })
            }
            // Take and drop must stay paired so that no card value is dealt twice.
            setUpPlayerDistributedCards(i, deck.take(9))
            deck = ArrayList(deck.drop(9))
            myObserver.changeDeckNumber(deck.size)
        }
        opponentObserver.onCardNumberChanged(CardLogicHelper.getHandValues(playerCards, myIndex).size, myIndex)
        myObserver.changeDeckNumber(deck.size)
        opponentObserver.onDistributeCards(playerCards)
    }

    /**
     * Requires at least 9 values in dealtCards, or indexing throws. Positions 0..2 become
     * face-down table cards, 3..5 face-up table cards, and 6..8 hand cards.
     */
    private fun setUpPlayerDistributedCards(playerIndex: Int, dealtCards: List<Int>) {
        playerCards[playerIndex] = arrayListOf()
        repeat(9) { position ->
            val card = Card(dealtCards[position])
            // Positions 0..2 are marked face-down. Only positions 6..8 use the two-argument
            // constructor, which creates hand cards.
            if (position < 3) {
                card.handCard = false
                card.upsideDown = true
                playerCards[playerIndex]?.add(card)
            } else if(position in 3..5) {
                card.handCard = false
                playerCards[playerIndex]?.add(card)
            } else {
                playerCards[playerIndex]?.add(Card(dealtCards[position], true))
            }
        }
    }

    /**
     * The deck must already hold 9 cards per player, or setUpPlayerDistributedCards throws. Cards
     * are stored locally by gameIndex, but they are sent keyed by queueNumber as a string. The
     * interactor sync finishes before the views are updated on the main thread.
     */
    suspend fun distributeCardsPvp() {
        val cardsForSync = hashMapOf<String, ArrayList<Card>>()
        players.forEach {
            val dealtCards = deck.take(9)
            setUpPlayerDistributedCards(it.gameIndex, dealtCards)
            cardsForSync[it.queueNumber.toString()] = playerCards[it.gameIndex]!!
            deck = ArrayList(deck.drop(9))
            myObserver.changeDeckNumber(deck.size)
        }
        interactor?.setPlayerCards(cardsForSync, deck)
        withContext(Dispatchers.Main) {
            opponentObserver.onCardNumberChanged(CardLogicHelper.getHandValues(playerCards, myIndex).size, myIndex)
            myObserver.changeDeckNumber(deck.size)
            opponentObserver.onDistributeCards(playerCards)
        }
    }


    /**
     * True when my own player's queueNumber equals myIndex. If my player is not in the list yet,
     * this falls back to true, so this client deals.
     */
    fun isDealer(): Boolean {
        try {
            return players.first { it.gameIndex == myIndex }.queueNumber == myIndex
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            return true
        }
    }

    /**
     * In a network game only the dealer deals, through DistributeCardsAction on a background
     * coroutine. The other clients receive the cards through onCardsDistribute.
     */
    fun distributeCards(opponentsCount: Int) {
        this.opponentsCount = opponentsCount
        myIndex = opponentsCount
        if(isBotGame) {
            distributeCardsBotGame()
        } else {
            if(isDealer()) {
                CoroutineScope(Default).launch(handler) {
                    launch { DistributeCardsAction(this@GameController)() }
                }
            }
        }
    }

    /**
     * Drops every card in that player's list whose value matches exactly, hand or table, and
     * stores a new list.
     */
    fun removeValue(playerIndex: Int, value: Int) {
        playerCards[playerIndex]?.let {
            playerCards[playerIndex] = ArrayList(it.filter { it.value != value })
        }
    }

    fun addHandCard(playerIndex: Int, value: Int) {
        playerCards[playerIndex]?.add(Card(value, true))
    }

    /**
     * An extension on OpponentEvents, so callers can write opponentObserver.onNumberChanged(i). It
     * reports only the hand-card count of that seat.
     */
    fun OpponentEvents.onNumberChanged(playerIndex: Int) {
        onCardNumberChanged(CardLogicHelper.getHandCards(playerCards, playerIndex).size, playerIndex)
    }

    /**
     * This is true only when rule 8 is enabled, the top card is an 8, this player is the blocked
     * one, and saveFrom8 finds nothing to play (a 9 saves only with rule 9 on).
     */
    private fun checkIs8AndIsNotPossibleToSave(playerIndex: Int): Boolean {
        if(pileCards.isNotEmpty()) {
            if(rules.contains(8)) {
                if(blockIndex == playerIndex && CardLogicHelper.getCardValue(pileCards[pileCards.size -1]) == 8) {
                    if(!CardLogicHelper.saveFrom8(playerIndex, playerCards, rules)) return true
                }
            }
        }
        return false
    }

    /**
     * When this returns true, the player can answer the 3 with a joker, and shouldTakeAllPileCards
     * does not make them take the pile.
     */
    private fun checkIs3AndHasJoker(playerIndex: Int): Boolean {
        if(pileCards.isNotEmpty()) {
            if(CardLogicHelper.getCardValue(pileCards[pileCards.size -1]) == 3) {
                if(CardLogicHelper.saveFrom3(playerIndex, playerCards)) return true
            }
        }
        return false
    }

    /**
     * A value of -1 means nobody is blocked. After a legal 8, cardAddedToPile sets this to the
     * next online player.
     */
    var blockIndex = -1
    /**
     * Set by shouldTakeAllPileCards. When that player's next turn comes, it is consumed and their
     * turn is skipped.
     */
    var playerWhoTookPile = AtomicInteger(-1)
    /**
     * Winners and the local seat are skipped. A bot that just took the pile after a 3 loses this
     * move. A bot blocked by an 8 with no answer has the block cleared and is shown as blocked.
     * Otherwise the helper picks a card, and a NOT_LEGIT pick makes the bot take the whole pile.
     */
    suspend fun checkBotMove(playerIndex: Int) {
        val shouldMove = !checkIfWinner(playerIndex) && playerIndex != myIndex
        if (shouldMove) {
            if(playerIndex == playerWhoTookPile.get()) {
                playerWhoTookPile = AtomicInteger(-1)
            } else {
                if (checkIs8AndIsNotPossibleToSave(playerIndex)) {
                    blockIndex = -1
                    myObserver.blockPlayer(playerIndex)
                    delay(600L)
                    return
                }
                val card = CardLogicHelper.selectBotCard(pileCards, playerCards[playerIndex]!!, rules, blockIndex)
                blockIndex = -1
                if (card.cardState == CardState.NOT_LEGIT) {
                    pileToHandLogic(playerIndex)
                } else {
                    opponentCardToPileLogic(playerIndex, card)
                }
            }
        }
    }

    /**
     * Returns whether the same player should play again, and returns false once that player has
     * won. The card is removed from the hand before it is pushed, so counts shown on the main
     * thread are already current.
     */
    suspend fun opponentCardToPileLogic(playerIndex: Int, selectedCard: Card): Boolean {
        removeValue(playerIndex, selectedCard.value)
        delay(100L)
        var shouldRepeat = cardAddedToPile(selectedCard, playerIndex, false)
        withContext(Main) { opponentCardToPileDraw(playerIndex) }
        val nextIndex = CardLogicHelper.getNextOnlinePlayerIndex(players, playerIndex, opponentsCount, winners)
        // If the card left a 3 on top and the next player cannot answer with a joker, that player
        // takes the pile except its top card.
        if (shouldTakeAllPileCards(nextIndex)) {
            withContext(Main) {
                opponentObserver.onNumberChanged(playerIndex)
            }
            movePileToHandExceptLast(nextIndex)
            checkIfWinner(playerIndex)
        }
        if (isBotGame) {
            delay(300L)
            if (CardLogicHelper.isLastCard5(pileCards, rules)) {
                shouldRepeat = handleBotCardsAfter5(playerIndex)
                if(shouldRepeat) {
                    withContext(Main) {
                        opponentObserver.onNumberChanged(playerIndex)
                    }
                    checkBotMove(playerIndex)
                }
            }
        }

        // A face-down card is played blind. It is checked against the pile without itself, and if
        // it does not fit there, the player takes the whole pile including that card.
        if (selectedCard.cardState == CardState.UPSIDE_DOWN_ALLOWED && !CardLogicHelper.isCardValid(ArrayList(pileCards.dropLast(1)), selectedCard.value, rules)) {
            pileCards.forEach {
                addHandCard(playerIndex, it)
            }
            pileCards.clear()
            opponentObserver.moveAllPileCardsToOpponent(playerIndex)
            withContext(Main) {
                opponentObserver.onNumberChanged(playerIndex)
            }
        }
        withContext(Main) {
            opponentObserver.onNumberChanged(playerIndex)
        }

        if (checkIfWinner(playerIndex)) return false
        if(shouldRepeat && isBotGame) {
            checkBotMove(playerIndex)
        }

        return shouldRepeat
    }

    /**
     * Every pile value becomes a hand card of that seat. The pile is cleared before the view
     * animates the move.
     */
    suspend fun pileToHandLogic(playerIndex: Int) {
        pileCards.forEach {
            playerCards[playerIndex]?.add(Card(it, true))
        }
        pileCards.clear()
        opponentObserver.moveAllPileCardsToOpponent(playerIndex)
        withContext(Main) {
            opponentObserver.onNumberChanged(playerIndex)
        }
    }

    /**
     * Plays again after a 5. Every hand card with the same rank as the picked card goes on the
     * pile one by one, 500 ms apart, except that only one is played when those cards are 3s and
     * rule 3 is on. With no hand cards left, the picked table card is played instead. Another 5
     * repeats the whole step.
     */
    private suspend fun handleBotCardsAfter5(playerIndex: Int): Boolean {
        if (checkIfWinner(playerIndex)) return false
        val selectedCard = CardLogicHelper.selectBotCard(pileCards, playerCards[playerIndex]!!, rules, blockIndex)
        if (CardLogicHelper.getHandCards(playerCards, playerIndex).isNotEmpty()) {
            val sameValuesList = sameValues(CardLogicHelper.getHandCards(playerCards, playerIndex), selectedCard)
            val values = sameValuesList.map { CardLogicHelper.getCardValue(it.value) }.toMutableList()
            val cardsToAdd = if(values.contains(3) && rules.contains(3)) listOf(sameValuesList.first()) else sameValuesList
            cardsToAdd.forEach {
                removeValue(playerIndex, it.value)
                withContext(Main) {
                    opponentObserver.onNumberChanged(playerIndex)
                }
                delay(500L)
                cardAddedToPile(it, playerIndex, false)
                withContext(Main) { BotCardsDrawAction(this@GameController, playerIndex)() }
            }

            if (CardLogicHelper.getCardValue(selectedCard.value) == 5 && rules.contains(5)) {
                handleBotCardsAfter5(playerIndex)
            }
        } else {
            removeValue(playerIndex, selectedCard.value)
            delay(500L)
            cardAddedToPile(selectedCard, playerIndex, false)
            withContext(Main) { BotCardsRedrawAction(this@GameController, playerIndex)() }
            if (CardLogicHelper.getCardValue(selectedCard.value) == 5 && rules.contains(5)) {
                handleBotCardsAfter5(playerIndex)
            }
        }

        // Like opponentCardToPileLogic, a 3 left on top may force the next player to take the
        // pile.
        val nextIndex = CardLogicHelper.getNextOnlinePlayerIndex(players, playerIndex, opponentsCount, winners)
        if (shouldTakeAllPileCards(nextIndex)) {
            withContext(Main) {
                opponentObserver.onNumberChanged(playerIndex)
            }
            movePileToHandExceptLast(nextIndex)
            checkIfWinner(playerIndex)
        }

        return false
    }

    /**
     * Compares ranks through getCardValue, not raw values, so two different card values with the
     * same rank both match.
     */
    private fun sameValues(cards: List<Card>, selectedCard: Card): List<Card> {
        return cards.filter { CardLogicHelper.getCardValue((it.value)) == CardLogicHelper.getCardValue(selectedCard.value) }
    }

    /**
     * Matches only face-up table cards of that seat. The !! throws if the seat has no card list.
     */
    fun isFaceUpCard(playerIndex: Int, cardValue: Int): Boolean {
        return playerCards[playerIndex]!!.filter { !it.upsideDown && !it.handCard }.map { it.value  }.contains(cardValue)
    }

    /**
     * Each failed check sends the view back with a message and returns false. A table card is
     * refused while hand cards remain. On a top 8 with the local player blocked, only an 8 or 9
     * with its rule on is accepted, and face-down cards are exempt.
     */
    private fun validateAddedCard(card: PlayerCardView): Boolean {
        if(card.isTableCard && CardLogicHelper.getHandCards(playerCards, myIndex).isNotEmpty()) {
            myObserver.onMoveBackWrongCard(card, R.string.hand_exists)
            return false
        }

        // On a top 3, only the two jokers are accepted, as the you_must_add_joker message says.
        if(pileCards.isNotEmpty() && CardLogicHelper.isLastCard3(pileCards, rules)) {
            if(card.cardValue != CardLogicHelper.JOKER2 && card.cardValue != CardLogicHelper.JOKER1) {
                myObserver.onMoveBackWrongCard(card, R.string.you_must_add_joker)
                return false
            }
        }

        if(pileCards.isNotEmpty() && blockIndex == myIndex) {
            if(CardLogicHelper.isLastCard8(pileCards, rules)) {
                val isCard8 = (CardLogicHelper.getCardValue(card.cardValue) == 8) && rules.contains(8)
                val isCard9 = (CardLogicHelper.getCardValue(card.cardValue) == 9) && rules.contains(9)
                if(!isCard8 && !isCard9) {
                    if(!card.isUpsideDown) {
                        myObserver.onMoveBackWrongCard(card, R.string.you_must_add_8_or_9)
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * The guards must run in this order: processing, turn, validity, a pending 5, and then an
     * active job. The job check keeps two local plays from running at once.
     */
    fun cardViewAddedToPile(event: RxBusEvent.AddToPileEvent) {
        if(isCardProcessing.get()) {
            myObserver.onMoveBackWrongCard(event.view)
            return
        }

        if(!isMyTurn.get()) {
            myObserver.onMoveBackWrongCard(event.view, R.string.not_your_turn)
            return
        }

        val card = event.view
        if(!validateAddedCard(card)) return

        // While a 5 is on top, the view is made movable again and nothing is played from here.
        if(CardLogicHelper.isLastCard5(pileCards, rules)) {
            event.view.setMoveable(true)
            return
        }
        if(isCardProcessing.get()) return
        job?.let {
            if(it.isActive) {
                myObserver.onMoveBackWrongCard(event.view)
                return
            }
        }

        job = scope.launch(handler) {
            CardViewAddedToPileAction(this@GameController, card).invoke(this)
        }
    }


    /**
     * Sends one entry per hand card: an illegal card keeps its value and a legal card becomes -1.
     * For example, hand values [12, 30] with 12 illegal give [12, -1].
     */
    fun setTintCards(shouldRefresh: Boolean) {
        myObserver.setHandCardsTint(CardLogicHelper.getHandCards(playerCards, myIndex).map {
            val isLegitCard = CardLogicHelper.isCardLegit(it.value, pileCards, rules, blockIndex, myIndex)
            if(!isLegitCard) it.value else -1
        }, shouldRefresh)
    }

    fun changeCardProcessingState(isProcessing: Boolean) {
        isCardProcessing = AtomicBoolean(isProcessing)
    }

    /**
     * Card processing is unlocked and the take button hidden even when it is not my turn. The
     * remaining steps run only on my turn, and in a bot game the bots then move.
     */
    fun endTurn() {
        if(hasToBurn) return
        myObserver.log()
        changeCardProcessingState(false)
        myObserver.changeTakeButtonVisibility(false)
        if(!isMyTurn.get()) return
        isMyTurn = AtomicBoolean(false)
        myObserver.makeCardsMovable(true)
        setTintCards(true)
        checkIfWinner(myIndex)

        if(isBotGame) {
            myObserver.endTurn(myIndex)
            handleBotMoves()
        }
    }

    /**
     * Builds a Card from the event fields. A played card is processed on a background coroutine,
     * and event types other than cardAdded and pileToHand are ignored.
     */
    fun onGameEvent(event: GameEvent) {
        val card = Card().apply { this.value = event.cardValue; this.handCard = event.handCard; this.cardState = event.cardState }
        when(event.event) {
            GameEventType.cardAdded ->  CoroutineScope(Default).launch {
                launch {
                    processGameEvent(event, card)
                }
            }
            // The sender takes the pile; the turn comes to me through playerTurn when I am next.
            // The pile is moved at once on the main thread, before that turn reads it.
            GameEventType.pileToHand -> CoroutineScope(Main.immediate).launch(handler) {
                launch { onGameEventCoroutine(event) }
            }
            else -> {}
        }
    }

    /**
     * The subscriptions start when the object is built. A drag back to hand is dropped while a
     * card is being processed.
     */
    init {
        observableToPile = RxBus.listen(RxBusEvent.AddToPileEvent::class.java).subscribe({
            cardViewAddedToPile(it)
        }, { error ->
            error.printStackTrace()
        })

        observableToHand = RxBus.listen(RxBusEvent.AddBackToHandEvent::class.java).subscribe({
            if(isCardProcessing.get()) return@subscribe
            AddBackToHandListener(this).invoke(it)
            myObserver.onMoveBackWrongCard(it.view)
        }, { error ->
            error.printStackTrace()
        })
    }


    fun onOtherPlayerTurn(id: String) {
        if(id == Constants.myUid()) {
            if(winners.map { it.id }.contains(Constants.myUid())) return
            CoroutineScope(Default).launch(handler) {
                launch {
                    handlePlayerTurn(myIndex)
                }
            }
        }
    }

    /**
     * Marks the start of processing on the main thread before any check. Returns true for a
     * rejected card, when the pile is cleared, or when the next player has to take the pile after
     * my 3.
     */
    suspend fun checkCardAdding(card: PlayerCardView): Boolean {
        withContext(Main) {
            StartCardProcessing(this@GameController).invoke(this)
        }
        val playedCard = Card()
        playedCard.handCard = !card.isTableCard
        playedCard.value = card.cardValue
        playedCard.cardState = if(card.isUpsideDown) CardState.UPSIDE_DOWN_ALLOWED else CardState.DEFAULT

        if(!CardLogicHelper.isCardValid(pileCards, card.cardValue, rules)) {
            // The blind card is pushed onto the pile first, so wrongFaceDownCardAdded hands it
            // back to me together with the rest of the pile.
            if(card.isUpsideDown) {
                pileCards.add(card.cardValue)
                wrongFaceDownCardAdded(card)
            } else {
                myObserver.onMoveBackWrongCard(card, R.string.cant_add_card)
            }
            return true
        } else {
            if(card.isUpsideDown) {
                myObserver.flipCard(card)
            }

            val cardResult = CardLogicHelper.isAbleToBurn(CardLogicHelper.getCardValue(card.cardValue), ArrayList(playerCards[myIndex]!!.filter { it.handCard }), pileCards, deck.size)
            if(cardResult.isAbleToBurn) {
                for (i in playerCards[myIndex]!!.filter { it.handCard && CardLogicHelper.getCardValue(it.value) == CardLogicHelper.getCardValue(card.cardValue) }.indices) {
                }
            }

            withContext(Main) {
                PlaceMyCardToPile(this@GameController, card).invoke(this)
            }

            // The card leaves my list only after its view is placed, and then cardAddedToPile
            // syncs it to the other players.
            removeValue(myIndex, card.cardValue)
            var shouldRepeat = cardAddedToPile(playedCard, myIndex, true)
            opponentObserver.onNumberChanged(myIndex)

            // In network games the local block is cleared even after my 8. That block was already
            // sent with setBlockedPlayer, and handlePlayerTurn reads it back with
            // getBlockedPlayer.
            if(!isBotGame) {
                blockIndex = -1
            }

            // My turn ends here, and the method returns true so the caller treats the play as
            // finished.
            if(shouldTakeAllPileCards(nextId().gameIndex())) {
                val nextIndex = nextId().gameIndex()
                movePileToHandExceptLast(nextIndex)
                endTurn()
                shouldRepeat = true
            }
            return shouldRepeat
        }
    }

    /**
     * Face-up table cards become playable from the hand only when both the hand and the deck are
     * empty.
     */
    suspend fun moveFaceUpTableCardsToHand(playerIndex: Int) {
        if(CardLogicHelper.getHandCards(playerCards, playerIndex).size == 0 && deck.isEmpty()) {
            withContext(Main) {
                moveFaceUpToHandForObserver(playerIndex)
            }
        }
    }

    /**
     * The card is removed from my table cards, and every pile value, including the blind card, is
     * added to my hand.
     */
    private suspend fun wrongFaceDownCardAdded(card: PlayerCardView) {
        removeValue(myIndex, card.cardValue)
        pileCards.forEach {
            playerCards[myIndex]!!.add(Card(it, true))
        }
        withContext(Main) {
            opponentObserver.onNumberChanged(myIndex)
            wrongFaceDownCardCoroutine(card)
        }
    }

    /**
     * Has a side effect: when the answer is true, the seat is recorded in playerWhoTookPile. For
     * example, with a 3 on top and seat 2 holding no joker, this sets 2 and returns true.
     */
    fun shouldTakeAllPileCards(playerIndex: Int): Boolean {
        if(pileCards.isEmpty()) return false
        if(checkIs3AndHasJoker(playerIndex)) return false
        if(CardLogicHelper.isLastCard3(pileCards, rules)) {
            playerWhoTookPile = AtomicInteger(playerIndex)
            return true
        }
        return false
    }

    suspend fun movePileToHandExceptLast(playerIndex: Int) {
        withContext(Main) {
            movePileToHandExceptLastCoroutine(playerIndex)
        }
    }


    /**
     * Steps run in this order: push the value, draw it on the main thread, sync when shouldSync is
     * true and the game is not a bot game, set the 8 block, retint, check my win, then burn.
     * Returns true only when the pile was cleared, which gives the same player another play.
     */
    suspend fun cardAddedToPile(card: Card, playerIndex: Int, shouldSync: Boolean): Boolean {
        var shouldRepeat = false
        pileCards.add(card.value)
        withContext(Main) {
            OpponentCardPlacedAction(this@GameController, playerIndex, card).invoke(this)
        }
        if(!isBotGame && shouldSync) {
            interactor?.cardAddedEvent(card)
        }
        if(CardLogicHelper.getCardValue(card.value) == 8 && rules.contains(8)) {
            val nextPlayerIndex = CardLogicHelper.getNextOnlinePlayerIndex(players, playerIndex, opponentsCount, winners)
            blockIndex = nextPlayerIndex
            if(!isBotGame && shouldSync) {
                interactor?.setBlockedPlayer(players, nextPlayerIndex)
            }
        }
        myObserver.log()
        setTintCards(false)
        // Only my own play can make me a winner; others' cards must not pass my turn on again.
        if(playerIndex == myIndex) checkIfWinnerAfter53or10()

        if(CardLogicHelper.shouldClearPile(card.value, pileCards, rules)) {
            clearPile()
            setTintCards(true)
            myObserver.log()
            shouldRepeat = true
        }
        return shouldRepeat
    }

    /**
     * The one-second pause lets the last card show before the pile empties.
     */
    private suspend fun clearPile() {
        delay(1000L)
        pileCards.clear()
        hasToBurn = false
        withContext(Main) {
            myObserver.clearPile()
        }
    }

    /**
     * Refills a hand one card per call while it holds fewer than 3 cards. Returns null when the
     * deck is empty or the hand is already full.
     */
    fun drawCard(playerIndex: Int, shouldSync : Boolean): Int? {
        if (deck.isEmpty()) return null
        // Check if player needs more cards
        return if (CardLogicHelper.getHandCards(playerCards, playerIndex).size < 3) {
            getDrawnCard(playerIndex)
        } else null
    }

    /**
     * Takes the last deck value, because the end of the list is the top of the deck.
     */
    private fun getDrawnCard(playerIndex: Int): Int {
        val drawnCard = deck.takeLast(1).first()
        addHandCard(playerIndex, drawnCard)
        deck = ArrayList(deck.dropLast(1))
        myObserver.changeDeckNumber(deck.size)
        myObserver.log()

        if(playerIndex == myIndex) {
            opponentObserver.onNumberChanged(playerIndex)
            myObserver.drawMyCard(drawnCard)
        } else {
            opponentObserver.onNumberChanged(playerIndex)
            opponentObserver.drawOpponentCard(playerIndex, drawnCard)
        }
        return drawnCard
    }

    /**
     * The job is kept so that a new bot deal can cancel moves still running.
     */
    fun handleBotMoves() {
        botMovesJob = CoroutineScope(IO).launch(handler) {
            handleBotMovesCoroutine()
        }
    }
    /**
     * Does nothing unless it is my turn.
     */
    suspend fun takeAllPileCards() {
        if(!isMyTurn.get()) return
        withContext(Main) {
            takeAllPileCardsCoroutine()
        }
    }


    // Handles all the logic for a player's turn.
    // Returns true if the player can move now, false if the turn was skipped.
    suspend fun handlePlayerTurn(playerIndex: Int): Boolean {
        // The take button is shown before any early return, and endTurn later hides it.
        myObserver.changeTakeButtonVisibility(true)

        if(playerWhoTookPile.get() == playerIndex) {
            playerWhoTookPile = AtomicInteger(-1)
            interactor?.setNextPlayerTurn(nextId())
            isMyTurn = AtomicBoolean(true)
            endTurn()
            return false
        } else {
            myObserver.log()
            moveFaceUpTableCardsToHand(playerIndex)

            // Handle blocked player by card 8
            if (CardLogicHelper.isLastCard8(pileCards, rules)) {
                if(!isBotGame) {
                    // In network games the block comes from the interactor, and an empty id means
                    // nobody is blocked.
                    blockIndex = interactor?.getBlockedPlayer()!!.let { if (it.isEmpty()) -1 else it.gameIndex() }
                }
            }
            // After a pause, the block is cleared and the blocked player's turn is over; the local
            // player's turn is ended at once.
            if(checkIs8AndIsNotPossibleToSave(playerIndex)) {
                delay(600L)
                if(isBotGame) {
                    myObserver.blockPlayer(myIndex)
                } else {
                    interactor?.let {
                        it.setGameEvent(players, playerIndex, GameEventType.blockPlayer)
                        it.setNextPlayerTurn(nextId())
                        it.setBlockedPlayer(players, -1)
                    }
                }
                blockIndex = -1
                withContext(Main) {
                    markTurnIfMine(playerIndex)
                }
                return false
            }
            setTintCards(false)

            // Determine available moves
            when (val availableMove = CardLogicHelper.getAvailableMoveState(
                pileCards,
                CardLogicHelper.getHandValues(playerCards, playerIndex),
                CardLogicHelper.getTableValues(playerCards, playerIndex),
                rules
            )) {
                CardState.NOT_LEGIT -> {
                    // Player has no valid moves, take pile cards
                    if(!isBotGame) {
                        // The pile move is sent to the other players before the pile is emptied
                        // locally.
                        interactor?.let {
                            it.setGameEvent(players, playerIndex,  GameEventType.pileToHand)
                            it.setNextPlayerTurn(nextId())
                        }
                    }

                    pileCards.forEach {
                        addHandCard(playerIndex, it)
                    }
                    pileCards.clear()
                    if (playerIndex == myIndex) {
                        myObserver.makeTableUpCardsMoveable(false)
                        myObserver.makeTableDownCardsMoveable(false)
                        myObserver.bringPileCardsToHand()
                    } else {
                        opponentObserver.moveAllPileCardsToOpponent(playerIndex)
                    }


                    withContext(Main) {
                        notifyAndMarkTurn(playerIndex)
                    }

                    return false
                }
                // Only face-up table cards can be played, and face-down ones stay locked.
                CardState.UP_CARD_ALLOWED -> {
                    myObserver.makeTableUpCardsMoveable(true)
                    myObserver.makeTableDownCardsMoveable(false)
                }
                CardState.UPSIDE_DOWN_ALLOWED -> {
                    myObserver.makeTableDownCardsMoveable(true)
                }
                else -> {}
            }

            // Start the player's turn
            myObserver.startTurn(playerIndex)
            if (playerIndex == myIndex) isMyTurn = AtomicBoolean(true)
            return true
        }
    }

    /**
     * Wraps to 0 after the highest seat, which assumes myIndex is the last seat. For example, with
     * myIndex 3, an id at seat 3 gives 0.
     */
    fun String.nextIndex(): Int {
        return if(this.gameIndex() + 1 > myIndex) {
            0
        } else {
            this.gameIndex() + 1
        }
    }

    /**
     * An unknown id maps to seat 0.
     */
    fun String.gameIndex(): Int {
        try {
            return players.first { it.id == this }.gameIndex
        } catch (e: NoSuchElementException) {
            return 0
        }
    }

    /**
     * The !! throws when the seat has no card list. A seat already in winners returns true without
     * being added again. Only the first winner triggers onWinner, and later winners are only
     * recorded. For example, if seat 1 empties first it is announced, and if seat 2 empties next
     * it is added but no one is notified.
     */
    fun checkIfWinner(playerIndex: Int): Boolean {
        if (playerCards[playerIndex]!!.isEmpty()) {
            if(isWinnerAnnounced(playerIndex)) return true
            val player = players.first { it.gameIndex == playerIndex }
            winners.add(player)
            if(winners.size > 1) return true
            if(myIndex == playerIndex && !isBotGame) {
                myObserver.setWonBet()
            }
            if(playerIndex != myIndex ) {
                interactor?.repo?.isGameOver = true
            }
            myObserver.onWinner(winners)
            return true
        }
        return false
    }

    fun isWinnerAnnounced(playerIndex: Int): Boolean {
        winners.forEach {
            if(playerIndex == it.gameIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Open, so a subclass can release more resources. Both subscriptions are disposed.
     */
    open fun disposeObservables() {
        observableToHand?.dispose()
        observableToPile?.dispose()
    }

    /**
     * Receives a deal made by another client. An empty map is ignored, and each seat's cards are
     * looked up by queueNumber. After that the deck is requested from the interactor and the views
     * are redrawn.
     */
    fun onCardsDistribute(cards: HashMap<String, ArrayList<Card>>) {
        if(cards.isEmpty()) return
        players.forEach {
            playerCards[it.gameIndex] = cards[ "${it.queueNumber} "]!!
        }
        interactor?.getDeck()
        opponentObserver.onDistributeCards(playerCards)
        opponentObserver.onNumberChanged(myIndex)
    }
}
