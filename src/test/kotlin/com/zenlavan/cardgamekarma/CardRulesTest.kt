package com.zenlavan.cardgamekarma

import android.util.AttributeSet
import com.zenlavan.cardgamekarma.GameCore.Main.GameController
import com.zenlavan.cardgamekarma.GameCore.Main.GameInteractor
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.GameEvents
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.OpponentEvents
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.utils.CardLogicHelper as Cards
import com.zenlavan.cardgamekarma.utils.CardLogicHelper.BurnData
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The card rules of utils/CardLogicHelper and the controller's turns built on them. */
class CardRulesTest : AppTest() {
    /**
     * All four optional rules on. The entries are the ranks 3, 5, 8 and 9.
     */
    private val all = arrayListOf(3, 5, 8, 9)
    private val controllers = ArrayList<GameController>()

    @After
    fun dispose() = controllers.forEach { it.disposeObservables() }

    private fun pile(vararg v: Int) = ArrayList(v.toList())
    /**
     * The pile holds only [top]. A card's last two digits are its rank, so 107 and 207 are both
     * 7s.
     */
    private fun valid(top: Int, card: Int, rules: ArrayList<Int> = all) = Cards.isCardValid(pile(top), card, rules)
    private fun hand(vararg v: Int) = v.map { Card(it, true) }

    /** A bot game whose seats hold these cards (the last seat is mine), with a short deck. */
    private fun game(rules: List<Int>, vararg seats: List<Card>): GameController {
        // Every callback answers null, so the controller runs without views. A callback with a
        // primitive return type would fail on that null.
        val screen = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GameEvents::class.java, OpponentEvents::class.java)) { _, _, _ -> null }
        return GameController(screen as GameEvents, screen as OpponentEvents).apply {
            isBotGame = true
            this.rules = ArrayList(rules)
            // The last seat is mine: with two seats, myIndex is 1 and the bot is seat 0.
            opponentsCount = seats.size - 1
            myIndex = opponentsCount
            seats.forEachIndexed { i, cards -> playerCards[i] = ArrayList(cards); players.add(Player("p$i").apply { gameIndex = i }) }
            // Draws come from the deck's end, so 404 is drawn first.
            deck = arrayListOf(402, 403, 404)
        }.also { controllers += it }
    }

    /** Runs a step of the controller off the main thread while the main looper turns. */
    private fun <T> play(step: suspend () -> T): T {
        // Holds a thrown error too, so it is rethrown on the test thread.
        val result = AtomicReference<Result<T>>()
        // The step runs off the main thread because it may wait on main-looper work. That work
        // only runs while this thread idles the looper.
        CoroutineScope(Dispatchers.IO).launch { result.set(runCatching { step() }) }
        val end = System.currentTimeMillis() + 20_000
        // Gives up after 20 s of wall time. Each round moves the looper on by 50 ms.
        while (result.get() == null) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(5); idle(50) }
        return result.get().getOrThrow()
    }

    private fun GameController.hand(seat: Int) = Cards.getHandValues(playerCards, seat)

    @Test
    fun whichCardMayFollowWhich() {
        // An empty pile takes any card.
        assertTrue(Cards.isCardValid(pile(), 104, all))
        assertTrue(valid(109, 209)); assertFalse(valid(412, 104))
        // 2 and 10 go on anything; on a 7 only 7 or lower (not a 10)
        assertTrue(valid(414, 202)); assertTrue(valid(414, 110))
        assertTrue(valid(107, 207)); assertFalse(valid(107, 108)); assertFalse(valid(107, 110))
        // a ruled 3 goes on anything, and only a joker goes on it; jokers go on anything, anything on them
        assertTrue(valid(414, 303)); assertFalse(valid(303, 202)); assertTrue(valid(303, 501))
        assertTrue(valid(414, 601)); assertTrue(valid(601, 104))
        // a ruled 5 goes on anything and anything on it
        assertTrue(valid(414, 105)); assertTrue(valid(105, 104))
        // rules off: 3 and 5 are plain cards
        assertFalse(valid(404, 303, arrayListOf())); assertFalse(valid(105, 104, arrayListOf()))
    }

    @Test
    fun tensFourOfAKindAndALone3BurnThePile() {
        assertTrue(Cards.shouldClearPile(110, pile(104, 110), all))
        assertTrue(Cards.shouldClearPile(407, pile(107, 207, 307, 407), all))
        assertFalse(Cards.shouldClearPile(407, pile(108, 207, 307, 407), all))
        assertTrue(Cards.shouldClearPile(303, pile(303), all))
        assertFalse(Cards.shouldClearPile(303, pile(303), arrayListOf(5)))
        // a long press burns when the rank in hand and on top of the pile make four
        assertEquals(BurnData(true, false), Cards.isAbleToBurn(7, ArrayList(hand(107, 207, 104)), pile(104, 307, 407), 10))
        // Only the 7s on top of the pile count: 407 is on top but 307 is under a 4, so there are
        // three.
        assertFalse(Cards.isAbleToBurn(7, ArrayList(hand(107, 207)), pile(307, 104, 407), 10).isAbleToBurn)
        // with the deck empty and one rank in hand, the face-up cards of it count and then must burn
        val cards = ArrayList(hand(107, 207) + Card(307) + Card(104, upsideDown = true))
        // Deck 0 and only 7s in hand: the face-up 307 joins 107, 207 and the pile's 407 to make
        // four. The second flag says the burn must be made.
        assertEquals(BurnData(true, true), Cards.isAbleToBurn(7, cards, pile(407), 0))
    }

    @Test
    fun theBotPlaysItsFirstPlayableCard() {
        // blocked -1 means no seat is blocked.
        fun pick(top: Int, vararg cards: Card, blocked: Int = -1) = Cards.selectBotCard(pile(top), arrayListOf(*cards), all, blocked).let { it.value to it.cardState }
        // 104 cannot go on 106. The bot takes 109 before the later 113, and leaves the face-up 110
        // while its hand has cards.
        assertEquals(109 to CardState.HAND_CARD_ALLOWED, pick(106, *hand(104, 109, 113).toTypedArray(), Card(110)))
        // Value 0 with NOT_LEGIT means no card fits.
        assertEquals(0 to CardState.NOT_LEGIT, pick(412, *hand(104, 109).toTypedArray(), Card(114)))
        // hand empty: a playable face-up card, else the first face-down card blind
        assertEquals(110 to CardState.UP_CARD_ALLOWED, pick(106, Card(104), Card(110), Card(202, upsideDown = true)))
        assertEquals(104 to CardState.UPSIDE_DOWN_ALLOWED, pick(412, Card(104, upsideDown = true), Card(109, upsideDown = true)))
        // on a ruled 8 the blocked bot plays only an 8 or a 9; the bot after it plays as usual
        assertEquals(109 to CardState.HAND_CARD_ALLOWED, pick(108, *hand(113, 109).toTypedArray(), blocked = 0))
        assertEquals(113 to CardState.HAND_CARD_ALLOWED, pick(108, *hand(113, 109).toTypedArray()))
        // a blind card that does not fit sends the whole pile to the bot's hand
        val c = game(all, listOf(Card(104, upsideDown = true)), hand(113)).apply { deck.clear(); pileCards.add(112) }
        play { c.checkBotMove(0) }
        // The pile comes first, then the blind card that failed.
        assertEquals(listOf(112, 104), c.hand(0))
        assertTrue(c.pileCards.isEmpty())
    }

    @Test
    fun an8BlocksTheNextPlayerUnlessAn8OrA9Saves() {
        fun blocked(rules: List<Int>, vararg botHand: Int): List<Int> {
            val c = game(rules, hand(*botHand), hand(113))
            // Seat 1 (mine) plays the 8, which makes seat 0, the bot, the blocked seat.
            play { c.cardAddedToPile(Card(108), 1, false) }
            assertEquals(0, c.blockIndex)
            play { c.checkBotMove(0) }
            return c.pileCards
        }
        // 104 and 113 cannot answer the 8, so the bot plays nothing. A 9 answers it when rule 9 is
        // on, and another 8 does with only rule 8 on.
        assertEquals(listOf(108), blocked(all, 104, 113))
        assertEquals(listOf(108, 109), blocked(all, 104, 109))
        assertEquals(listOf(108, 208), blocked(listOf(8), 104, 208))
        // with rule 9 off the block stays, and a 9 does not save
        assertEquals(listOf(108), blocked(listOf(3, 5, 8), 104, 109))
        // with rule 8 off an 8 blocks nobody and is a plain card
        val c = game(listOf(9), hand(104, 113), hand(202))
        play { c.cardAddedToPile(Card(108), 1, false) }
        assertEquals(-1, c.blockIndex)
        play { c.checkBotMove(0) }
        assertEquals(listOf(108, 113), c.pileCards)
    }

    @Test
    fun a3PassesThePileToWhoCannotAnswerItWithAJoker() {
        val c = game(all, hand(104, 106), hand(113)).apply { pileCards.addAll(listOf(412, 303)) }
        assertTrue(c.shouldTakeAllPileCards(0))
        // The 412 under the 3 goes to the hand, not the 3 itself, and the pile ends empty.
        play { c.movePileToHandExceptLast(0) }
        assertEquals(listOf(104, 106, 412), c.hand(0))
        assertTrue(c.pileCards.isEmpty())
        // taking it costs the turn
        play { c.checkBotMove(0) }
        assertEquals(listOf(104, 106, 412), c.hand(0))
        // -1 once the turn that took the pile has passed.
        assertEquals(-1, c.playerWhoTookPile.get())
        assertFalse(game(all, hand(104, 501), hand(113)).apply { pileCards.add(303) }.shouldTakeAllPileCards(0))
    }

    @Test
    fun a5LetsTheBotPlayAgain() {
        // On the empty pile the bot plays 105, then plays again: 109 is its first card that fits.
        val c = game(all, hand(105, 109, 104), hand(113))
        play { c.checkBotMove(0) }
        assertEquals(listOf(105, 109), c.pileCards)
        // With rule 5 off the 5 is a plain card, so the bot stops after it.
        val d = game(listOf(3), hand(105, 109, 104), hand(113))
        play { d.checkBotMove(0) }
        assertEquals(listOf(105), d.pileCards)
    }

    @Test
    fun turnsGoRoundSkippingWinnersAndAStuckPlayerTakesThePile() {
        val players = ArrayList((0..3).map { i -> Player("p$i").apply { gameIndex = i } })
        // Arguments are the seats, the current seat, the highest seat index and the winners. After
        // seat 3 the turn wraps to 0, and seats in winners are passed over.
        assertEquals(0, Cards.getNextOnlinePlayerIndex(players, 3, 3, arrayListOf()))
        assertEquals(2, Cards.getNextOnlinePlayerIndex(players, 0, 3, arrayListOf(players[1])))
        assertEquals(0, Cards.getNextOnlinePlayerIndex(players, 1, 3, arrayListOf(players[2], players[3])))
        assertEquals("p0", game(all, hand(104), hand(113)).nextId())
        // with the hand empty: face-up cards, then blind ones
        assertEquals(CardState.UP_CARD_ALLOWED, Cards.getAvailableMoveState(pile(412), pile(), pile(202, 203, 204, 104, 114), all))
        assertEquals(CardState.UPSIDE_DOWN_ALLOWED, Cards.getAvailableMoveState(pile(412), pile(), pile(202, 203), all))
        // a player who cannot play takes the pile; the deck refills a hand to 3 from its end
        val c = game(all, hand(104), hand(113)).apply { pileCards.add(412) }
        // false: the seat could not play on 412, so it took the pile.
        assertFalse(play { c.handlePlayerTurn(0) })
        assertEquals(listOf(104, 412), c.hand(0))
        // 404 is the deck's last card.
        assertEquals(404, c.drawCard(0, false))
        // a seat without cards wins, once
        c.playerCards[0]!!.clear()
        // A second call is still true but does not add the seat to winners again.
        assertTrue(c.checkIfWinner(0)); assertTrue(c.checkIfWinner(0))
        assertEquals(listOf("p0"), c.winners.map { it.id })
    }

    @Test
    fun aDrawnCardGoesToItsPlaceInTheSortedHand() {
        fun view(value: Int) = PlayerCardView(RuntimeEnvironment.getApplication(), null as AttributeSet?).apply { cardValue = value }
        val hand = arrayListOf(view(102), view(105), view(109))
        // Each new card goes before the first larger card: 101 at 0, 103 at 1, 107 at 2, and 112
        // after all of them at 3.
        assertEquals(listOf(0, 1, 2, 3), listOf(101, 103, 107, 112).map { Cards.getCardHandPosition(view(it), hand) })
    }

    @Test
    fun aFinishedPlayerDoesNotPassTheTurnOnWhenOthersPlay() {
        val repo = GameRepository().apply { gameId = "g" }
        // Seat 1 has no cards, so it is already a winner. The online path writes turns through the
        // repository.
        val c = game(all, hand(104, 106), listOf<Card>()).apply { isBotGame = false; interactor = GameInteractor(repo) }
        assertTrue(c.checkIfWinner(1))
        play { c.cardAddedToPile(Card(104), 0, false) }
        // Seat 0's play must leave playerTurn unwritten instead of passing the turn to the
        // finished seat.
        assertEquals(null, play { with(repo) { repo.gameRef("g")!!.child("playerTurn").getSingleValue().value } })
    }
}
