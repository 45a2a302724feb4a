/*
 * Drives the app's online mode under Robolectric against the Firebase database, and plays the
 * other players by writing the values their apps would write. Helpers create signed-up accounts,
 * seed open games, and read or write single paths. `waitUntil` and `settle` then pump the main
 * looper until the app's asynchronous listeners have reacted. Each test opens screens through the
 * AppTest helpers and checks both the views and the database. Game activities opened through
 * `play` are collected in `games`, so the `@After` step can tear them down even when an assertion
 * failed.
 */
package com.zenlavan.cardgamekarma

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Parcel
import android.view.MotionEvent
import android.view.View
import android.widget.*
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.*
import com.squareup.picasso.PicassoProvider
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.GameCore.Main.GameInteractor
import com.zenlavan.cardgamekarma.network.DtoModels.*
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.network.services.RemoveFromRecentsService
import com.zenlavan.cardgamekarma.ui.CreateGameActivity
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.Landing.OnlineLandingViewModel
import com.zenlavan.cardgamekarma.ui.OpenGames.OpenGamesActivity
import com.zenlavan.cardgamekarma.ui.Shop.ShopItemActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Online play; the other players are played by writing into the database what their app writes. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnlineGameTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseDatabase.getInstance()
    /**
     * Controllers of every GameActivity opened through `play`, in opening order;
     * `leavingAGameCostsTheBetOnce` removes the ones it closes itself so they are not destroyed a
     * second time.
     */
    private val games = ArrayList<ActivityController<GameActivity>>()

    /**
     * Sets up Picasso's content provider before each test, as the screens may load images through
     * Picasso.
     */
    @Before
    fun picasso() { Robolectric.setupContentProvider(PicassoProvider::class.java) }

    /**
     * Each teardown runs inside runCatching, so one controller that throws does not stop the rest
     * from being closed.
     */
    @After
    fun closeGames() = games.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Checks `ok` first and returns at once if it already holds; otherwise it sleeps 20 ms of real
     * time and idles the looper before each retry. An exception thrown by `ok` counts as false.
     * The test fails with "timed out: what" once `ms` has passed, so a call with 9_000 gives up
     * about nine seconds after it started.
     */
    private fun waitUntil(what: String, ms: Long = 20_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!runCatching(ok).getOrDefault(false)) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20); idle(100)
        }
    }

    /**
     * Ten rounds of a 20 ms sleep and idle(50): at least 200 ms of real time, for steps where
     * there is nothing to wait for, such as checking that a value does not change.
     */
    private fun settle() = repeat(10) { Thread.sleep(20); idle(50) }

    /**
     * Reads a path once. The value is only available if the callback has run during the idle()
     * below.
     */
    private fun snap(path: String): DataSnapshot? {
        var snap: DataSnapshot? = null
        db.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) { snap = data }
            override fun onCancelled(error: DatabaseError) {}
        })
        // If the listener has not been called by now, or the read was cancelled (which is
        // ignored), the result is null.
        idle()
        return snap
    }

    /**
     * Firebase hands back whole numbers as Long, lists as List and objects as Map, which is why
     * the assertions compare against 1L, listOf(...) and mapOf(...).
     */
    private fun read(path: String): Any? = snap(path)?.value

    /**
     * Returns the write Task without waiting; callers follow with waitUntil or settle before
     * reading it back.
     */
    private fun write(path: String, value: Any?) = db.getReference(path).setValue(value)

    /** Signs up as the app's sign-up does; the last one made stays signed in. */
    private fun accounts(vararg names: String) = names.map { name ->
        val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword("$name@cards.test", "secret1").result.user!!
        // createUser is not awaited here. The wait below takes onlineUsers/<uid> becoming true as
        // the sign that the player exists. The uids are returned in the order of the names, which
        // the tests destructure.
        CoroutineScope(Dispatchers.IO).launch { UserRepository().createUser(user, name) }
        waitUntil("player $name") { read("onlineUsers/${user.uid}") == true }
        user.uid
    }

    /** An open game as its creator's app writes it. */
    private fun openGame(owner: String, players: Int = 2, bet: Long = 100, rules: List<Int> = listOf(3, 5, 8, 9),
                         code: String = "", age: Long = 0, other: String? = null, full: Boolean = false): String {
        // push() only generates a new child key under openGames; nothing is written until the
        // setValue below.
        val id = db.getReference("openGames").push().key!!
        // Seats are keyed by their index followed by a space ("0 ", "1 "), the keys the assertions
        // read back; `other` takes the second seat, and every seat gets the nick "bob".
        val ids = hashMapOf("0 " to owner).apply { other?.let { put("1 ", it) } }
        // readyIds and playAgainIds start with the single entry "none". The timestamp is set `age`
        // ms in the past, so age = 60_000 makes a game one minute old.
        write("openGames/$id", GameDto(playerIds = ids, playerNicks = HashMap(ids.mapValues { "bob" }), totalPlayers = players,
            bet = bet, gameCode = code, rules = ArrayList(rules), full = full, readyIds = arrayListOf("none"),
            playAgainIds = arrayListOf("none"), timestamp = System.currentTimeMillis() - age))
        return id
    }

    /**
     * Starts the game screen with the given intent, remembers its controller for teardown, and
     * returns the activity.
     */
    private fun play(game: Intent) = open(GameActivity::class.java, game).also { games += it }.get()
    /**
     * The most recently shown dialog of any screen, so call it only after the action that opens
     * the dialog you want.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The wait covers both outcomes, since "Game found" and "Game not found" both start with "Game
     * ".
     */
    private fun search(landing: LandingActivity): Dialog {
        landing.click(R.id.play_online)
        return dialog().also { d -> waitUntil("search result") { d.text(R.id.cp_title).startsWith("Game ") } }
    }

    /** Nine cards as the dealer's app deals them: 3 face down, 3 face up, 3 in hand. */
    private fun deal(vararg v: Int) = ArrayList(v.mapIndexed { i, value -> Card(value, i > 5, upsideDown = i < 3) })

    @Test
    fun playOnlineFindsTheNewestFittingGameOrOffersToCreateOne() {
        val (bob, me) = accounts("bob", "me")
        val landing = startApp()
        val none = search(landing)
        assertEquals("Game not found", none.text(R.id.cp_title))
        none.click(R.id.join_game)
        assertTrue(follow(landing, CreateGameActivity::class.java).intent.getBooleanExtra("is_online", false))

        // The older game is written first and backdated a minute, so the search has to pick
        // `newest` rather than the first one it meets.
        openGame(bob, age = 60_000)
        val newest = openGame(bob)
        val found = search(landing)
        assertEquals("Game found", found.text(R.id.cp_title))
        found.click(R.id.join_game)
        val act = play(nextIntent(landing))
        // Joining puts me in seat "1 " next to the owner and, with two of two seats taken, sets
        // full to true.
        waitUntil("joined") { read("openGames/$newest/playerIds") == mapOf("0 " to bob, "1 " to me) }
        assertEquals(true, read("openGames/$newest/full"))
        // The stored nick "bob" is expected to show as "Bob" on the seat label.
        waitUntil("bob in his seat") { act.playerNicknames[0].text == "Bob" }
    }

    @Test
    fun createOnlineGameChecksCoinsAndWritesTheGame() {
        val (me) = accounts("me")
        val landing = startApp()
        search(landing).click(R.id.join_game)
        val create = follow(landing, CreateGameActivity::class.java)
        val slider = create.findViewById<SeekBar>(R.id.bet_slider)
        // As the assertions in this test show, slider progress 100 gives a bet of 100000 and
        // progress 20 gives 300.
        slider.progress = 100
        assertEquals("100000", create.findViewById<TextView>(R.id.bet_amount).text.toString())
        // Lets pending database callbacks run before the create button is tapped.
        settle()
        create.click(R.id.create_game)
        // 100000 coins are more than a new account holds, so creating is refused with the
        // lack-of-coins dialog.
        assertEquals("You don't have enough coins", dialog().text(R.id.title))
        dialog().click(R.id.btn_positive)
        val shop = nextIntent(create)
        assertEquals(ShopItemActivity::class.java.name to "Coins", shop.component?.className to shop.getStringExtra("type"))

        slider.progress = 20
        val private = create.findViewById<CheckBox>(R.id.private_game)
        // Checking the private box opens the code dialog. Confirming an empty code only shows a
        // toast, and cancelling leaves the box unchecked.
        private.performClick()
        dialog().click(R.id.btn_positive)
        assertEquals("Please enter a game code", ShadowToast.getTextOfLatestToast())
        dialog().click(R.id.btn_negative)
        assertFalse(private.isChecked)
        private.performClick()
        dialog().findViewById<EditText>(R.id.game_code).setText("k7")
        dialog().click(R.id.btn_positive)
        assertEquals("Game code - k7", create.findViewById<TextView>(R.id.game_code).text.toString())

        create.click(R.id.create_game)
        val repo = play(nextIntent(create)).repo
        // gameId is filled in before the game is in the database, so both are waited for.
        waitUntil("game written") { repo.gameId.isNotEmpty() && read("openGames/${repo.gameId}/timestamp") != null }
        @Suppress("UNCHECKED_CAST") val dto = read("openGames/${repo.gameId}") as Map<String, Any?>
        assertEquals(listOf(300L, "k7", 2L, listOf(3L, 5L, 8L, 9L), mapOf("0 " to me)),
            listOf("bet", "gameCode", "totalPlayers", "rules", "playerIds").map { dto[it] })
        assertTrue(System.currentTimeMillis() - (dto["timestamp"] as Long) < 60_000)
    }

    @Test
    fun privateGameIsJoinedByItsCode() {
        val (bob, me) = accounts("bob", "me")
        val id = openGame(bob, code = "k7")
        // Opened through `open` rather than startApp so the controller is kept for the recreate()
        // below.
        val screen = open(LandingActivity::class.java, Intent(app, LandingActivity::class.java))
        val landing = screen.get()
        val searching = search(landing)
        fun code(code: String) {
            searching.click(R.id.join_private_game)
            dialog().findViewById<EditText>(R.id.game_code).setText(code)
            dialog().click(R.id.btn_positive)
        }
        code("zz")
        waitUntil("unknown code") { ShadowToast.getTextOfLatestToast() == "This private game doesn't exist" }
        code("k7")
        // The code lookup is asynchronous, so this waits for the game screen to be started before
        // taking its intent.
        waitUntil("game opened") { org.robolectric.Shadows.shadowOf(landing).peekNextStartedActivity() != null }
        play(nextIntent(landing))
        waitUntil("joined") { read("openGames/$id/playerIds/1 ") == me }
        // rotated afterwards: neither lookup's result is acted on again
        screen.recreate()
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen.get()).nextStartedActivity)
    }

    @Test
    fun twoPlayersJoiningAtOnceTakeTwoSeats() {
        val (bob, ann, me) = accounts("bob", "ann", "me")
        val id = openGame(bob, players = 3)
        for (name in listOf("ann", "me")) {
            // Switches the current user before each join, so the two joins are made as ann and
            // then as me.
            FirebaseAuth.getInstance().signInWithEmailAndPassword("$name@cards.test", "secret1")
            // Both joins are issued before any idling, so the second starts while the first is
            // still pending; each must still end in its own seat.
            GameRepository().joinGame(GameDto(gameId = id), MutableLiveData())
        }
        waitUntil("both seated") { read("openGames/$id/playerIds") == mapOf("0 " to bob, "1 " to ann, "2 " to me) }
        assertEquals(true, read("openGames/$id/full"))
    }

    @Test
    fun aPlayersCardsGoThroughAParcel() {
        val parcel = Parcel.obtain()
        // Only two cards are dealt here; with indices 0 and 1, both are face down and neither is
        // in hand.
        PlayerInGame("me", deal(102, 211)).writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0)
        assertEquals(listOf(102, 211), PlayerInGame.createFromParcel(parcel).cards.map { it.value })
    }

    @Test
    fun onlineGameIsPlayedThroughTheDatabase() {
        val (bob, me) = accounts("bob", "me")
        val landing = startApp()
        search(landing).click(R.id.join_game)
        val create = follow(landing, CreateGameActivity::class.java)
        settle()
        create.click(R.id.create_game)
        val act = play(nextIntent(create))
        waitUntil("game created") { act.repo.gameId.isNotEmpty() && read("openGames/${act.repo.gameId}/playerIds") != null }
        // Database path of the game and the game's controller.
        val (g, c) = "openGames/" + act.repo.gameId to act.controller
        val game = db.getReference(g)
        // Simulates bob's app announcing that bob put the card `value` on the pile.
        fun event(value: Int) = write("$g/gameEvent", GameEvent(bob, GameEventType.cardAdded, value))

        // bob takes the second seat; both get ready
        game.updateChildren(mapOf("playerIds/1 " to bob, "playerNicks/1 " to "bob", "full" to true))
        waitUntil("bob seated") { act.playerNicknames[0].text == "Bob" }
        assertEquals("200", act.binding.tvBet.text.toString())
        assertEquals(View.VISIBLE, act.binding.ready.visibility)
        // Waits until the ready countdown has started before tapping ready.
        waitUntil("ready timers") { act.playerTimers[0].progress < 100 }
        act.binding.ready.performClick()
        waitUntil("I am ready") { (read("$g/readyIds") as List<*>).contains(me) }
        // Simulates bob's app adding bob to the ready list after me, behind the "none" entry.
        write("$g/readyIds", listOf("none", me, bob))
        settle()

        // bob's app sits last, so it deals and takes the first turn
        val mine = deal(102, 103, 104, 106, 107, 111, 109, 112, 113)
        val his = deal(202, 203, 206, 207, 211, 212, 204, 208, 213)
        game.updateChildren(mapOf("playerCards" to mapOf("0 " to mine, "1 " to his),
            "deck" to listOf(310, 311, 312, 114, 302), "distributedEvent" to true))
        waitUntil("cards dealt") { act.myCardsInHand.map { it.cardValue }.sorted() == listOf(109, 112, 113) && c.deck.size == 5 }
        // The controller numbers players from my screen's point of view: bob, in database seat "1
        // ", is index 0, and my seat "0 " is index 1.
        assertEquals(listOf(his, mine).map { p -> p.map { it.value } }, (0..1).map { p -> c.playerCards[p]!!.map { it.value } })
        assertEquals(listOf(310, 311, 312, 114, 302), c.deck)
        write("$g/playerTurn", bob)
        waitUntil("bob's turn timer") { act.timerFacade.turnTimer.isRunning }

        // bob's card lands on my table and the turn comes to me; my card reaches bob
        event(204)
        // After bob's card my app takes the turn: playerTurn becomes my id and 204 is on the pile.
        waitUntil("my turn") { c.isMyTurn.get() }
        assertEquals(me to listOf(204), read("$g/playerTurn") to c.pileCards)
        act.myCardsInHand.first { it.cardValue == 109 }.apply {
            // A touch that starts low on the screen and is released at the top drags the hand card
            // up, which plays it.
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 2000f, 0))
            dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100f, 0f, 0))
        }
        waitUntil("my card sent and one drawn") { read("$g/gameEvent/playerId") == me && c.deck.size == 3 }
        assertEquals(109L, read("$g/gameEvent/cardValue"))
        assertEquals(listOf(204, 109), c.pileCards)

        // bob's 8 blocks me: my app reports the block and passes the turn back
        write("$g/playerTurn", bob)
        write("$g/blockedPlayerId", me)
        event(208)
        waitUntil("blocked") { read("$g/gameEvent/event") == "blockPlayer" && read("$g/playerTurn") == bob }
        waitUntil("block shown") { act.binding.message.text == "You were blocked" }

        // then I take the pile instead of playing
        event(213)
        waitUntil("my turn again") { c.isMyTurn.get() }
        // The take button is shown on my turn.
        assertEquals(View.VISIBLE, act.binding.take.visibility)
        act.binding.take.performClick()
        waitUntil("pile taken") { read("$g/gameEvent/event") == "pileToHand" && read("$g/playerTurn") == bob }
        assertTrue(c.pileCards.isEmpty())
        // The pile went into my hand, which is controller index 1.
        assertTrue(c.playerCards[1]!!.map { it.value }.containsAll(listOf(204, 109, 208, 213)))

        // speech bubbles both ways
        act.binding.speech.performClick()
        idle()
        // a second row tapped before the list is laid out again is not taken
        dialog().findViewById<RecyclerView>(R.id.speech_recycler).apply { getChildAt(1).performClick(); getChildAt(2).performClick() }
        dialog().click(R.id.send)
        // Of the two taps, only the first row's message, "Nice try", is sent.
        waitUntil("speech sent") { read("$g/speech/message") == "Nice try" }
        write("$g/speech", Speech("Nice try", bob))
        waitUntil("bob speaks") { act.chats[0].text == "Nice try" }

        // bob leaves: his seat empties and I win; then play again
        write("$g/playerIds", mapOf("0 " to me))
        waitUntil("bob left") { ShadowToast.getTextOfLatestToast() == "bob left the game" }
        assertEquals("Waiting…", act.playerNicknames[0].text)
        waitUntil("winner dialog") { dialog().findViewById<View>(R.id.winner_name) != null }
        // The winner dialog shows the bet won, +200.
        assertEquals("+200", dialog().text(R.id.coins))
        dialog().click(R.id.play_again)
        // Playing again replaces the list with just my id; the "none" entry is gone.
        waitUntil("play again") { read("$g/playAgainIds") == listOf(me) }
    }

    @Test
    fun openGamesScreenListsTheOpenGamesAndJoinsOne() {
        val (bob, me) = accounts("bob", "me")
        // Twelve open games plus a full one; the list must show exactly the twelve games that are
        // not full.
        val ids = List(12) { openGame(bob) }
        openGame(bob, full = true)
        val screen = open(OpenGamesActivity::class.java, Intent(app, OpenGamesActivity::class.java)).get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("games listed") { list.adapter?.itemCount == 12 }
        settle()
        val row = list.getChildAt(0).findViewById<TextView>(R.id.players).text.toString()
        assertEquals("bob\nTotal players: 2\nRules: 3, 5, 8, 9", row)
        // The eleventh game's snapshot is the cursor. The batch starting from it is ids[10] and
        // ids[11], so the cursor itself is included.
        val last = snap("openGames/${ids[10]}")
        var page: List<GameDto>? = null
        // getGamesBatch runs on the IO dispatcher; its result comes back through `page`, which the
        // wait below polls.
        CoroutineScope(Dispatchers.IO).launch { page = screen.repo.getGamesBatch(last) }
        waitUntil("next page") { page != null }
        assertEquals(ids.drop(10), page!!.map { it.gameId })

        // Joining from a row starts the game screen with that game in the "game_dto" extra.
        list.getChildAt(0).findViewById<View>(R.id.join).performClick()
        val game = nextIntent(screen)
        val id = game.getParcelableExtra<GameDto>("game_dto")!!.gameId
        assertTrue(id in ids)
        play(game)
        waitUntil("joined") { read("openGames/$id/playerIds") == mapOf("0 " to bob, "1 " to me) }
    }

    @Test
    fun searchSkipsGamesThatDoNotFit() {
        val (bob, me) = accounts("bob", "me")
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The view model is built directly, so only the search rules are checked, without any
        // screen.
        val vm = OnlineLandingViewModel(GameRepository(), UserRepository())
        fun found(id: String): Boolean {
            vm.gameLiveData.value = null
            vm.getOpenGame()
            waitUntil("search") { vm.gameLiveData.value != null }
            // Removes every open game after each search, so the next case only sees the one game
            // it has just written.
            write("openGames", null)
            // The game is written as the argument before found() runs, so true means the search
            // picked that very game.
            return vm.gameLiveData.value!!.gameId == id
        }
        assertTrue(found(openGame(bob)))
        assertFalse("full", found(openGame(bob, other = "ann")))
        assertFalse("older than ten minutes", found(openGame(bob, age = 11 * 60_000)))
        assertFalse("private", found(openGame(bob, code = "k7")))
        assertFalse("mine", found(openGame(me)))
        // betAmount 200 is the lowest bet the search accepts from now on: a game betting 100 is
        // skipped and one betting 200 is found.
        prefs.edit().putInt("betAmount", 200).commit()
        assertFalse("bet below my minimum", found(openGame(bob, bet = 100)))
        assertTrue(found(openGame(bob, bet = 200)))
        // The wanted player count is stored as the id of the chosen option view, R.id.three.
        prefs.edit().putInt("searchPlayers", R.id.three).commit()
        assertFalse("two players", found(openGame(bob, players = 2, bet = 200)))
        assertTrue(found(openGame(bob, players = 3, bet = 200)))
        // Turning off the preference "3" skips games that use rule 3, while a game with no rules
        // still matches.
        prefs.edit().putBoolean("3", false).commit()
        assertFalse("rule 3", found(openGame(bob, players = 3, bet = 200, rules = listOf(3))))
        assertTrue(found(openGame(bob, players = 3, bet = 200, rules = emptyList())))
    }

    @Test
    fun winnerGetsTheStakeLessTheBetAndLosersPayTheBet() {
        val ids = accounts("ann", "bob", "me")
        // gameId is set directly on the repository, so no game screen is involved.
        val repo = GameRepository().apply { gameId = openGame(ids[0], players = 3) }
        val players = ids.mapIndexedTo(ArrayList()) { i, id -> Player(id).apply { gameIndex = i } }
        fun of(field: String) = ids.map { read("players/$it/$field") }
        GameInteractor(repo).setWonBet(players, 2, 300 - 100, 100)
        waitUntil("settled") { of("gamesPlayed") == listOf(1L, 1L, 1L) }
        assertEquals(listOf(4900L, 4900L, 5200L), of("coins"))
        assertEquals(listOf(0L, 0L, 1L), of("gamesWon"))
        // A second settlement of the same game must leave every balance as it was.
        GameInteractor(repo).setWonBet(players, 2, 200, 100)
        settle()
        assertEquals(listOf(4900L, 4900L, 5200L), of("coins"))
    }

    @Test
    fun aFailedGameCallDoesNotStopTheLaterOnes() {
        // The game id "g" has no data in the database when the first call is made.
        val interactor = GameInteractor(GameRepository().apply { gameId = "g" })
        interactor.setGameFull(true)
        settle()
        // Writes a child under openGames/g; the second setGameFull must then take effect even
        // though the first call failed.
        write("openGames/g/distributedEvent", false)
        interactor.setGameFull(true)
        waitUntil("game full") { read("openGames/g/full") == true }
    }

    @Test
    fun leavingAGameCostsTheBetOnce() {
        val (bob, me) = accounts("bob", "me")
        // Opens the game screen with only the game id and waits until the game reports that all
        // players have joined.
        fun joined(id: String) = play(Intent(app, GameActivity::class.java).putExtra("game_dto", GameDto(gameId = id)))
            .also { a -> waitUntil("joined") { a.isAllJoined } }
        // Taking the controller out of `games` keeps closeGames from destroying it again.
        fun close() = games.removeLastOrNull()?.pause()?.stop()?.destroy()
        // Waits for the charge, closes the game, idles and checks the coins again, so a second
        // charge on close would fail the test.
        fun paid(coins: Long, played: Long) {
            waitUntil("bet paid") { read("players/$me/coins") == coins && read("players/$me/gamesPlayed") == played }
            close()
            settle()
            assertEquals(coins, read("players/$me/coins"))
        }
        // back, then leave
        val first = openGame(bob)
        val act = joined(first)
        // Back opens the leave dialog; its negative button leaves the game.
        act.onBackPressed()
        dialog().click(R.id.btn_negative)
        assertTrue(act.isFinishing)
        close()
        // 5000 − 100 after the first game that was left.
        paid(4900, 1)
        assertEquals(mapOf("0 " to bob), read("openGames/$first/playerIds"))
        // idle for too long after a touch
        val idle = joined(openGame(bob))
        // With no inactivity allowed, the first touch is enough to start the countdown that ends
        // the game within the nine-second wait below.
        idle.timerFacade.inactivityTimer.allowedTimeOfInactivity = 0
        idle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitUntil("idle game ended", 9_000) { idle.isFinishing }
        paid(4800, 2)
        // the task removed from recents
        val third = openGame(bob)
        joined(third)
        // Calling onTaskRemoved on the service is how the task's removal from recents is
        // simulated; it charges the third bet, 4800 → 4700, and frees bob's second seat.
        Robolectric.buildService(RemoveFromRecentsService::class.java).create().get().onTaskRemoved(null)
        paid(4700, 3)
        assertEquals(mapOf("0 " to bob), read("openGames/$third/playerIds"))
    }
}
