/*
 * Plays the offline game against bots, and uses the rules and options screens around it, from the
 * app's start with real touches, clicks and dialogs. Every MediaPlayer Robolectric creates is
 * recorded in made, and each raw sound is reported as a long, ready media file, so playing can
 * tell whether a given sound is running. Between moves the tests steer the game by rewriting card
 * values: arrange swaps values across seats and deck and then has the activity redraw them. Bots
 * and the controller work partly off the main thread, so waitUntil keeps idling the looper and
 * sleeping until the state or views match.
 */
package com.zenlavan.cardgamekarma

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.ui.CreateGameActivity
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.Options.OptionsActivity
import com.zenlavan.cardgamekarma.ui.Rules.RulesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The offline game against bots, the rules and options screens and the sounds, from the app's start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OfflineGameTest : AppTest() {
    /**
     * The default preferences are shared with the app, so values written here are what its screens
     * read.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    /**
     * Every game opened by newGame, closed after each test.
     */
    private val games = ArrayList<ActivityController<GameActivity>>()
    /**
     * Each created player paired with its shadow, in creation order; the sound test counts new
     * entries by index.
     */
    private val made = ArrayList<Pair<MediaPlayer, ShadowMediaPlayer>>()

    /** The host's part: the raw sounds are known media. */
    @Before
    fun media() {
        // MediaInfo(duration, preparationDelay): each source lasts 600000 ms and is ready at once,
        // so a started sound is still playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, shadow -> made += player to shadow }
    }

    /**
     * True only if some player made from that raw resource id is playing right now.
     */
    private fun playing(sound: Int) = made.any { it.second.sourceResId == sound && it.first.isPlaying }

    @After
    fun closeGames() = games.forEach { runCatching { it.pause().stop().destroy() } }

    private fun waitUntil(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // An exception in ok counts as not yet true, for example first() on a hand that is still
        // being dealt.
        while (!runCatching(ok).getOrDefault(false)) {
            // Real time is the limit: 20 s. Each round sleeps 20 ms and moves the looper on by 100
            // ms.
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20); idle(100)
        }
    }

    private fun newGame(landing: LandingActivity, players: Int): GameActivity {
        landing.findViewById<View>(R.id.play_offline).performClick()
        val create = follow(landing, CreateGameActivity::class.java)
        for (id in listOf(R.id.private_game, R.id.your_bet, R.id.bet_amount, R.id.bet_slider, R.id.bet_nrs))
            // The offline game hides the private-game and bet controls.
            assertEquals(View.GONE, create.findViewById<View>(id).visibility)
        // The seat buttons are picked by players - 2, so 3 players clicks R.id.three.
        create.findViewById<View>(listOf(R.id.two, R.id.three, R.id.four)[players - 2]).performClick()
        create.findViewById<View>(R.id.create_game).performClick()
        return open(GameActivity::class.java, nextIntent(create)).also { games += it }.get()
    }

    /**
     * Both must hold before the test makes its move: the controller's turn flag, and no card still
     * being processed.
     */
    private fun GameActivity.myTurn() = controller.isMyTurn.get() && !controller.isCardProcessing.get()
    private fun GameActivity.card(value: Int) = myCardsInHand.first { it.cardValue == value }
    /**
     * My seat is the last one, index opponentsCount; handCard separates the hand from the cards on
     * the table.
     */
    private fun GameActivity.hand() = controller.playerCards[opponentsCount]!!.filter { it.handCard }.map { it.value }

    /** Touches [card] and drags it onto the pile, as a finger does. */
    private fun GameActivity.drag(card: PlayerCardView) {
        // All three events share one down time and event time; they go from the card's centre to
        // the pile point that animator gives.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) = card.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, card.x + card.width / 2, card.y + card.height / 2)
        touch(MotionEvent.ACTION_MOVE, animator.pileLocation.x, animator.pileLocation.y)
        touch(MotionEvent.ACTION_UP, animator.pileLocation.x, animator.pileLocation.y)
    }

    /** As if shuffled so: card [slot] (nine a seat, then the deck) gets the value; its holder the old one. */
    private fun GameActivity.arrange(vararg wanted: Pair<Int, Int>) {
        // Slots run over the seats in order, nine cards each, then over the deck. With two seats,
        // 0 to 8 are the bot's, 9 to 17 mine and 18 to 53 the deck.
        val cards = (0..opponentsCount).flatMap { controller.playerCards[it]!! }
        val deck = controller.deck
        fun get(s: Int) = if (s < cards.size) cards[s].value else deck[s - cards.size]
        fun set(s: Int, v: Int) = if (s < cards.size) cards[s].value = v else deck[s - cards.size] = v
        for ((slot, v) in wanted) {
            // first() throws if no card holds the value.
            val other = (0 until cards.size + deck.size).first { get(it) == v }
            set(other, get(slot)); set(slot, v)
        }
        // The views are redrawn from the changed values.
        initCardValues(controller.playerCards)
    }

    /**
     * The latest dialog may already be dismissed, which is why the tests check isShowing.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun playOfflineOpensAGameWithTheChosenSeatsAndBackAsksToLeave() {
        val landing = startApp()
        for (players in 2..4) {
            val game = newGame(landing, players)
            // One view for each bot, bot nicknames first and "you" last.
            assertEquals(players - 1, game.playersViews.size)
            assertEquals(listOf("Alex", "Maya", "Leo").take(players - 1) + "you", game.playerNicknames.map { it.text.toString() })
            assertEquals(players, game.playerIcons.size)
            game.onBackPressed()
            assertEquals("Do you want to leave the game?", dialog().text(R.id.title))
            dialog().click(R.id.btn_positive)
            // The positive button keeps the game: the dialog closes and the activity stays. The
            // negative one leaves.
            assertFalse(dialog().isShowing || game.isFinishing)
            game.onBackPressed()
            dialog().click(R.id.btn_negative)
            assertTrue(game.isFinishing)
        }
    }

    @Test
    fun botGameDealsAndIsPlayedByTouch() {
        // Card back, card skin and table skin all set to 1; the drawables asserted below are what
        // these produce.
        prefs.edit().putInt("selectedCardBack", 1).putInt("selectedCardSkin", 1).putInt("selectedTableSkin", 1).commit()
        val game = newGame(startApp(), 2)
        val c = game.controller
        waitUntil("deal") { game.distributed }
        val dealt = c.playerCards.values.flatten().map { it.value } + c.deck
        // 54 values dealt in all, with no value twice.
        assertEquals(54 to 54, dealt.size to dealt.toSet().size)
        for (cards in c.playerCards.values)
            assertEquals(listOf(3, 3, 3), listOf(cards.count { it.upsideDown }, cards.count { !it.upsideDown && !it.handCard }, cards.count { it.handCard }))
        // my hand K, 4 and 5; the bot's hand three aces; the jokers come to me from the deck
        game.arrange(15 to 113, 16 to 104, 17 to 105, 6 to 114, 7 to 214, 8 to 414, 53 to 501, 50 to 601)
        waitUntil("my turn") { game.myTurn() }
        assertEquals("Your turn", game.binding.message.text.toString())
        // 54 - 2 × 9 = 36 cards left.
        assertEquals("36", game.deckNumber.text.toString())
        assertEquals(R.drawable.king_of_hearts2, game.card(113).res)
        assertEquals(R.drawable.carback5, game.myCardsOnTheTable.first { it.isUpsideDown }.res)
        assertEquals(R.drawable.wood_texture3, shadowOf((game.binding.bg.drawable as BitmapDrawable).bitmap).createdFromResId)

        game.drag(game.card(113))
        waitUntil("the bot answers with an ace") { game.myTurn() && c.pileCards == listOf(113, 114) }
        assertEquals(listOf(104, 105, 501), game.hand())
        // 36 - 1 drawn by me - 1 by the bot = 34.
        assertEquals("34", game.deckNumber.text.toString())
        assertEquals(listOf(113, 114), game.pileCards.map { it.cardValue })

        val four = game.card(104)
        game.drag(four)
        waitUntil("the 4 back with its message") {
            // A rejected card shows the toast and slides back to where it started.
            ShadowToast.getTextOfLatestToast() == "You can't play this card" && four.x == four.xOriginal && four.y == four.yOriginal
        }
        assertEquals(listOf(113, 114), c.pileCards)
        // a 5 lets me play again
        game.drag(game.card(105))
        // After the 5 my hand is refilled to three and the turn stays mine.
        waitUntil("my turn goes on") { game.myTurn() && c.pileCards == listOf(113, 114, 105) && game.hand().size == 3 }
        game.drag(game.card(501))
        waitUntil("the bot answers") { game.myTurn() && c.pileCards == listOf(113, 114, 105, 501, 214) }

        assertEquals(View.VISIBLE, game.binding.take.visibility)
        game.binding.take.performClick()
        // Taking the pile ends my turn; the bot then starts a new pile.
        waitUntil("the bot plays on the empty pile") { game.myTurn() && c.pileCards == listOf(414) }
        // My hand now also holds 601, drawn from slot 50, and every card that was on the pile.
        assertTrue(game.hand().containsAll(listOf(104, 601, 113, 114, 105, 501, 214)))
    }

    @Test
    fun winnerDialogWithItsSoundPlayAgainAndBackToLanding() {
        val game = newGame(startApp(), 2)
        val c = game.controller
        // Each click flips the stored "sounds" setting.
        game.binding.sound.performClick()
        assertFalse(prefs.getBoolean("sounds", true))
        game.binding.sound.performClick()
        assertTrue(prefs.getBoolean("sounds", false))
        // near the end: the deck is played out; I hold a 4, a face-up joker and a blind king; the bot three 6s
        waitUntil("deal") { game.distributed }
        // In my seat, slot 9 is blind, 12 face-up and 15 in hand; the bot's hand, slots 6 to 8,
        // gets three 6s.
        game.arrange(15 to 104, 12 to 601, 9 to 113, 6 to 106, 7 to 206, 8 to 306)
        c.playerCards[1]!!.retainAll { it.value in listOf(104, 601, 113) }
        c.deck.clear()
        waitUntil("my turn") { game.myTurn() }
        for (cards in listOf(game.myCardsInHand, game.myCardsOnTheTable))
            // Views of the cards dropped from my seat are removed too, so the screen matches the
            // controller.
            cards.filter { it.cardValue !in listOf(104, 601, 113) }.forEach { game.binding.rootView.removeView(it); cards.remove(it) }
        game.drag(game.card(104))
        // my hand is empty: the face-up joker comes to it, then the blind king is played
        waitUntil("the joker in hand") { game.myTurn() && c.pileCards == listOf(104, 106) && game.hand() == listOf(601) && game.myCardsInHand.any { it.cardValue == 601 } }
        game.drag(game.card(601))
        waitUntil("blind card left") { game.myTurn() && c.pileCards == listOf(104, 106, 601, 206) }
        // single() also checks that only one blind view holds 113.
        game.drag(game.myCardsOnTheTable.single { it.isUpsideDown && it.cardValue == 113 })
        waitUntil("winner dialog") { dialog().isShowing }
        assertEquals("you", dialog().text(R.id.winner_name))
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.ic_winner).visibility)
        assertTrue(playing(R.raw.win_sound) && !playing(R.raw.lose_sound))

        dialog().click(R.id.play_again)
        // Play again redeals: 36 cards in the deck, 9 for the bot, an empty pile.
        waitUntil("a fresh deal") { game.myTurn() && c.deck.size == 36 && c.playerCards[1]!!.size == 9 && c.pileCards.isEmpty() }
        assertFalse(dialog().isShowing)
        // now the bot's last card is a joker, and it plays it after my card
        c.deck.clear()
        // The bot's only card becomes a joker in hand; my first hand view is relabelled 104 to
        // match the controller's cards.
        c.playerCards[0] = arrayListOf(Card(601, true))
        game.myCardsInHand[0].cardValue = 104
        c.playerCards[1] = arrayListOf(Card(104, true), Card(107, true))
        game.drag(game.card(104))
        waitUntil("the bot wins") { dialog().isShowing }
        assertEquals("Alex", dialog().text(R.id.winner_name))
        assertTrue(playing(R.raw.lose_sound))
        dialog().click(R.id.btn_back_to_landing)
        // Back to landing starts LandingActivity and finishes the game.
        assertEquals(LandingActivity::class.java.name, nextIntent(game).component?.className)
        assertTrue(game.isFinishing)
    }

    @Test
    fun rulesScreenListsTheRulesWithTheirCards() {
        val landing = startApp()
        landing.findViewById<View>(R.id.rules).performClick()
        val rules = follow(landing, RulesActivity::class.java)
        val list = rules.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(9, list.adapter!!.itemCount)
        for (i in 0 until 9) {
            list.scrollToPosition(i)
            idle()
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertTrue(row.findViewById<TextView>(R.id.rules_text).text.length > 20)
            val img = row.findViewById<ImageView>(R.id.img)
            // The first rule has no card image; the others load asynchronously, hence the wait.
            if (i == 0) assertEquals(View.GONE, img.visibility)
            else waitUntil("card image $i") { img.visibility == View.VISIBLE && img.drawable != null }
        }
    }

    @Test
    fun optionsStoreWhatTheOtherScreensRead() {
        val landing = startApp()
        landing.findViewById<View>(R.id.options).performClick()
        val options = follow(landing, OptionsActivity::class.java)
        options.findViewById<View>(R.id.three).performClick()
        options.findViewById<Spinner>(R.id.spinner_bet).setSelection(3)
        idle()
        for (id in listOf(R.id.rules3, R.id.shadow)) options.findViewById<CheckBox>(id).performClick()
        // searchPlayers stores the id of the chosen button itself; spinner position 3 stores 500.
        assertEquals(listOf(R.id.three, 500), listOf(prefs.getInt("searchPlayers", 0), prefs.getInt("betAmount", 0)))
        assertFalse(prefs.getBoolean("3", true) || prefs.getBoolean("shadow_hint", true))
        options.findViewById<View>(R.id.rate_app).performClick()
        // Rate app opens a market URI built from the package name.
        assertEquals("market://details?id=${options.packageName}", nextIntent(options).data.toString())
        options.findViewById<View>(R.id.report_problem).performClick()
        assertEquals(Intent.ACTION_SENDTO to "mailto", nextIntent(options).let { it.action to it.data?.scheme })
        // the screen shows what is stored, and the next game leaves out the rule switched off
        assertFalse(open(OptionsActivity::class.java, Intent(options, OptionsActivity::class.java)).get()
            .findViewById<CheckBox>(R.id.rules3).isChecked)
        val game = newGame(landing, 2)
        // With rule 3 unchecked, the next game starts with only 5, 8 and 9.
        assertEquals(listOf(5, 8, 9), game.controller.rules)
    }

    @Test
    fun soundsPlayOnlyWhileSwitchedOn() {
        val landing = startApp()
        landing.findViewById<View>(R.id.rules).performClick()
        // The click sound starts at once, with no idle needed.
        assertTrue(playing(R.raw.tuck))
        landing.findViewById<View>(R.id.options).performClick()
        follow(landing, OptionsActivity::class.java).findViewById<CheckBox>(R.id.sound).performClick()
        assertFalse(prefs.getBoolean("sounds", true))
        val before = made.size
        landing.findViewById<View>(R.id.rules).performClick()
        // With sounds off, players are still created, but each one is already in END state without
        // having played.
        assertTrue(made.size > before && made.drop(before).all { it.second.state == ShadowMediaPlayer.State.END })
    }
}
