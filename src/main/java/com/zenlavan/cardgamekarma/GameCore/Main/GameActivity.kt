/*
 * Runs one round-based card game screen: it builds the table views, shows the game's events with
 * animations, and sends the local player's moves to a controller. Layout callbacks from GameView
 * (ViewAddedObserver) fill the shared view lists. The controller calls back through GameEvents and
 * OpponentEvents to deal, move, flip and clear cards. In online games, LiveData observers on a
 * GameInteractor pass join, ready, turn, speech and game events to the controller and the UI. Bot
 * games call startGame directly. Online games go through creating or joining, then all players
 * joining, then all players ready, before startGame deals. Views and timers are indexed by game
 * index: opponents take 0 until opponentsCount, and the local player takes opponentsCount, so the
 * order in which views are added matters.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.Dialogs.Speech.SelectSpeechDialog
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardEventType
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.Views.GameView
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.GameCore.Main.Views.ViewParams
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.GameEvents
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.OpponentEvents
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.ViewAddedObserver
import com.zenlavan.cardgamekarma.InGameHelpers.Animators.CardAnimator
import com.zenlavan.cardgamekarma.InGameHelpers.Animators.CardAnimator.Companion.moveCardAnimation
import com.zenlavan.cardgamekarma.InGameHelpers.Animators.CardAnimator.Companion.moveCardToOriginalPosAnimation
import com.zenlavan.cardgamekarma.InGameHelpers.Animators.CardAnimator.Companion.selectCardAnimation
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.TimerFacade
import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.databinding.ActivityMainBinding
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.GameEventType
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.network.services.RemoveFromRecentsService
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.ui.Friends.FriendsActivity
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.Profile.Achievements
import com.zenlavan.cardgamekarma.ui.Shop.ShopHelper
import com.zenlavan.cardgamekarma.utils.CalculationUtils
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.NetworkUtils
import com.zenlavan.cardgamekarma.utils.ScreenUtils
import com.zenlavan.cardgamekarma.utils.getPx
import com.zenlavan.cardgamekarma.utils.handler
import com.zenlavan.cardgamekarma.utils.onLayout
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

@Suppress("DEPRECATION")
class GameActivity : BaseActivity(), ViewAddedObserver, GameEvents, OpponentEvents {

    /**
     * Posts an empty block to the UI thread, so this interface member has no visible effect here.
     */
    override fun log() {
        runOnUiThread {
        }
    }

    /**
     * Created in onCreate as a RajonoController. It holds the players, rules, deck, dealt cards,
     * pile and winners that the methods below read and change.
     */
    lateinit var controller: GameController
    lateinit var animator: CardAnimator
    /**
     * Assigned in onDeckViewAdded; changeDeckNumber throws if it runs before the deck view has
     * been reported.
     */
    lateinit var deckNumber: TextView
    lateinit var arrowLeft: ImageButton
    lateinit var arrowRight: ImageButton
    /**
     * Created in initView, so any callback that reads card sizes from it needs initView to have
     * run first.
     */
    lateinit var gameView: GameView
    /**
     * Stops onDistributeCards from dealing twice. It is set when a deal starts and cleared in
     * playAgain so the next round can deal.
     */
    var distributed = false
    /**
     * Number of other players. It is also the local player's game index, because opponents use 0
     * until opponentsCount. Example: playerCount 4 gives 3 opponents at indices 0–2 and the local
     * player at 3.
     */
    var opponentsCount = 0
    /**
     * One column layout per opponent, indexed by opponent game index. Icons, nicknames, timers and
     * table cards are attached to it.
     */
    var playersViews = arrayListOf<RelativeLayout>()
    /**
     * Opponent game index mapped to that opponent's table card views. initCardValues assigns dealt
     * values in ascending key order.
     */
    var playerCardsOnTheTable = hashMapOf<Int, ArrayList<PlayerCardView>>()
    /**
     * Hand-size labels, indexed by game index in the order the view callbacks appended them.
     */
    var playerCardNumbers = arrayListOf<TextView>()
    var playerNicknames = arrayListOf<TextView>()
    var playerIcons = arrayListOf<CircleImageView>()
    /**
     * Speech bubbles: one per opponent from initView, then the local player's bubble appended last
     * at index opponentsCount.
     */
    var chats = arrayListOf<TextView>()
    /**
     * Ready and turn progress rings indexed by game index. The local player's entry is
     * binding.myProgress, not the bar passed in.
     */
    var playerTimers = arrayListOf<ProgressBar>()
    /**
     * Local hand views. bringCardsToFront re-sorts this list by xOriginal, so list order follows
     * screen order from left to right.
     */
    var myCardsInHand = arrayListOf<PlayerCardView>()
    /**
     * Local table card views. After dealing, indices 0–2 are face down and the rest are face up;
     * see initCardValues.
     */
    var myCardsOnTheTable = arrayListOf<PlayerCardView>()
    /**
     * Views currently on the pile, in placement order, so the last element is the top card.
     */
    var pileCards = arrayListOf<PlayerCardView>()


    lateinit var binding: ActivityMainBinding

    /**
     * Set once the local player's turn message has been shown.
     */
    var isMyTurnShownOnce = false
    /**
     * Set when every seat is filled. Leaving or timing out then costs the full bet instead of 10.
     */
    var isAllJoined = false
    var isCreator = false
    val repo: GameRepository by inject()
    val userRepo: UserRepository by lazy {
        UserRepository()
    }
    /**
     * Stays null in bot games, so every interactor?. call and every LiveData observer is a no-op
     * there.
     */
    var interactor: GameInteractor? = null
    /**
     * Overwritten in onCreate from the intent, where the missing-extra default is false.
     */
    var isBotGame = true
    var gameCode = ""
    /**
     * Assigned by onViewAdded. initView uses its id as a layout anchor for the local nickname and
     * icon.
     */
    lateinit var fakeViewAsHandCard: View
    /**
     * Assigned by onMyIconNameAdded to the local icon view. Its id anchors the arrows, pile and
     * deck in initView.
     */
    lateinit var fakeViewAsTableCard: View
    /**
     * Bet per player, taken from the intent and later replaced by a non-zero bet from a join
     * event. It is mirrored into prefs under "bet".
     */
    var bet = 0L
    /**
     * Disposed in onDestroy when it has been set.
     */
    private var observableJoinGame: Disposable? = null

    val achievements: Achievements by inject()
    val timerFacade: TimerFacade by inject()


    /**
     * Reads the game setup from the intent, wires the buttons, and branches three ways. A bot game
     * builds views and deals after 800 ms. An online creator builds views, creates the game on IO,
     * then starts inviting. An online joiner first waits for the join result, because the seat
     * count that initView needs comes from the server.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadAd(binding.adView)

        // A missing intent or extra gives false/0 here, so a plain launch is treated as an online
        // joiner with no bet.
        isCreator = intent?.getBooleanExtra("isCreator", false) ?: false
        isBotGame = intent?.getBooleanExtra("isBotGame", false) ?: false
        bet = intent?.getLongExtra("bet", 0) ?: 0

        // Stored so other screens read the same bet value through prefs.
        prefs.edit().putLong("bet", bet).apply()

        gameCode = intent?.getStringExtra("code") ?: ""
        val isInvite = intent?.getBooleanExtra("is_from_notification", false) ?: false
        // When opened from an invite notification, every notification of this app is cleared, not
        // only the invite.
        if (isInvite) {
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
        // Seats minus the local player. With no playerCount extra the default 2 gives one
        // opponent.
        opponentsCount = (intent?.getIntExtra("playerCount", 2) ?: -1) - 1
        controller = RajonoController(this, this)
        controller.rules = intent?.getIntegerArrayListExtra("rules") ?: arrayListOf()
        controller.isBotGame = isBotGame
        controller.isCreator = isCreator
        animator = CardAnimator(this, windowManager)
        distributed = false
        initSpeech()
        setBackground(binding.bg)
        binding.back.setOnClickListener {
            navigateToLanding()
        }

        // TakeAllPileCardsAction runs off the main thread. Its UI steps are expected to switch
        // back themselves, as the pile animations below do with withContext(Dispatchers.Main).
        binding.take.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch(handler) {
                TakeAllPileCardsAction(this@GameActivity).run()
            }
        }
        binding.sound.setImageResource(getSoundDrawableRes())
        // Flips the "sounds" pref, whose default is on, and refreshes the icon from the new value.
        binding.sound.setOnClickListener {
            prefs.edit().putBoolean("sounds", prefs.getBoolean("sounds", true).not()).apply()
            binding.sound.setImageResource(getSoundDrawableRes())
        }
        if (isBotGame) {
            initView()
            // The 800 ms delay gives the views created by initView time to lay out before dealing
            // reads their positions.
            Handler(Looper.getMainLooper()).postDelayed({
                startGame()
            }, 800)
        } else {
            // startService can throw, for example when the app may not start services from the
            // background. Failure is only logged, and the game goes on without the service.
            try {
                startService(Intent(this, RemoveFromRecentsService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            resetInactivityTimer()
            // The same interactor is shared with the controller, so server events and local moves
            // go through one repository.
            interactor = GameInteractor(repo).also { i ->
                i.opponentsCount = opponentsCount
                controller.interactor = i
            }
            // A joiner builds its views inside joinGame after the join result arrives. A creator
            // already knows the seat count from the intent.
            if (isCreator.not()) {
                joinGame()
                initInvitePlayer()
            } else {
                initView()
                CoroutineScope(Dispatchers.IO).launch(handler) {
                    // GameData takes the seat count including the local player, opponentsCount +
                    // 1.
                    controller.createGame(
                            GameData(
                                    gameCode,
                                    opponentsCount + 1,
                                    bet
                            )
                    )
                    // Inviting touches views, so it waits on the main thread until createGame has
                    // returned.
                    withContext(Dispatchers.Main) {
                        ObserveAndInvitePlayerAction(this@GameActivity).run()
                    }
                }
            }
            // Registered after the interactor exists. In bot games interactor is null and none of
            // these observers attach.
            observeEvents()
            // The tap does nothing without a network. Otherwise the button shrinks away, the local
            // ready ring (index opponentsCount) is reset, and readiness is sent to the server.
            binding.ready.setOnClickListener {
                if (NetworkUtils.isNetworkOn(this).not()) {
                    toast(getString(R.string.newtork_not_available))
                    return@setOnClickListener
                }
                binding.ready.animate().scaleY(0f).scaleX(0f).setDuration(300).start()
                timerFacade.readyTimer.resetTimer(opponentsCount)
                interactor?.setReadyForGame()
            }
        }

    }

    fun getSoundDrawableRes(): Int {
        return if (prefs.getBoolean("sounds", true)) R.drawable.sound else R.drawable.sound_off
    }

    /**
     * All of these register on interactor LiveData with this activity as lifecycle owner, so they
     * stop with the activity.
     */
    fun observeEvents() {
        observeSpeech()
        observeJoinedPlayer()
        observeCardsDistributed()
        observePlayerTurn()
        observeGameEvents()
        observeReadyPlayer()
        observePlayAgain()
    }

    private fun initSpeech() {
        binding.speech.setOnClickListener {
            SelectSpeechDialog(this).show {
                SpeechCallback(this).invoke(it)
            }
        }
    }

    /**
     * A visible request still hides the button while the pile is empty, so there is never a take
     * action on nothing.
     */
    override fun changeTakeButtonVisibility(isVisible: Boolean) {
        runOnUiThread {
            binding.take.visibility =
                    when (isVisible) {
                        true -> if (pileCards.isEmpty()) View.INVISIBLE else View.VISIBLE
                        false -> View.INVISIBLE
                    }
        }
    }

    /**
     * Darkens each hand card whose value is in the list, unless shouldRefresh is set, which clears
     * every tint. Example: list [5], shouldRefresh false makes the cards of value 5 dark and
     * clears the rest.
     */
    override fun setHandCardsTint(unUsableCardList: List<Int>, shouldRefresh: Boolean) {
        runOnUiThread {
            myCardsInHand.forEach {
                if (
                        unUsableCardList.contains(it.cardValue)
                        && shouldRefresh.not()
                ) {
                    it.setDarkTint(prefs, isBotGame)
                } else {
                    it.clearTint()
                }
            }
        }
    }

    /**
     * Opens the friend list in invitation mode. It passes the current game id, which is null if no
     * repository has one yet.
     */
    fun initInvitePlayer() {
        binding.inviteFriends.visibility = View.VISIBLE
        binding.inviteFriends.setOnClickListener {
            val intent = Intent(this, FriendsActivity::class.java).apply {
                val gameId = interactor?.repo?.gameId
                putExtra("gameId", gameId)
                putExtra("invitation", true)
                putExtra("invitationSearch", true)
            }
            startActivity(intent)
        }

    }

    /**
     * Pops a bubble: scale to 0 at once, show it, grow over 500 ms, then shrink after 2 s. An
     * unknown player gives index -1 from gameIndex, and the resulting exception is only logged.
     */
    fun saySomething(playerIndex: Int, message: String) {
        try {
            chats[playerIndex].animate().scaleX(0f).scaleY(0f).setDuration(0).start()
            chats[playerIndex].visibility = View.VISIBLE
            chats[playerIndex].bringToFront()
            chats[playerIndex].text = message
            chats[playerIndex].animate().scaleX(1f).scaleY(1f).setDuration(500).start()
            Handler(Looper.getMainLooper()).postDelayed({
                chats[playerIndex].animate().scaleX(0f).scaleY(0f).setDuration(500).start()
            }, 2000)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Marks a player as ready: that player's ready timer is reset and the ring is filled and
     * turned green. onDistributeCards later turns every ring red for turns.
     */
    fun changeProgressBar(playerIndex: Int) {
        try {
            timerFacade.readyTimer.resetTimer(playerIndex)
            playerTimers[playerIndex].progress = 100
            playerTimers[playerIndex].progressDrawable =
                    ContextCompat.getDrawable(this, R.drawable.circular_green)
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Events with an empty playerId are dropped. Block events are shown for every player, the
     * local one included. Apart from that, only other players' events go to the controller,
     * because local moves are already applied locally.
     */
    private fun observeGameEvents() {
        interactor?.gameEventLiveData?.observe(this, { event: GameEvent? ->
            event?.let { e ->
                if (e.playerId.isNotEmpty()) {
                    if (e.event == GameEventType.blockPlayer) {
                        blockPlayer(gameIndex(e.playerId))
                    }
                    if (e.playerId == Constants.myUid()) return@observe
                    controller.onGameEvent(e)
                }
            }

        })
    }

    /**
     * Returns an empty name when no player has that game index.
     */
    private fun name(index: Int): String {
        try {
            return controller.players.first { it.gameIndex == index }.name
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Returns -1 when the id belongs to no known player. Callers that index lists with it then hit
     * their exception handlers.
     */
    private fun gameIndex(id: String) = try {
        controller.players.first { it.id == id }.gameIndex
    } catch (e: NoSuchElementException) {
        e.printStackTrace()
        -1
    }

    fun toast(string: String) {
        Toast.makeText(this@GameActivity, string, Toast.LENGTH_SHORT).show()
    }


    /**
     * For a known player id, it stops every other ring's turn timer, starts that player's ring,
     * and hands expiry to PlayerTurnCallback. Then it tells the controller whose turn it is.
     * Unknown or empty ids are ignored.
     */
    private fun observePlayerTurn() {
        interactor?.playerTurnLiveData?.observe(this, { id: String? ->
            if (id.isNullOrEmpty()) return@observe
            controller.players.firstOrNull { it.id == id } ?: return@observe
            controller.players.forEach { p ->
                if (p.id == id) {
                    val gameIndex = p.gameIndex

                    timerFacade.turnTimer.killTurnTimer(
                        playerTimers.withIndex().filterNot { it.index == gameIndex }.map { it.value }
                    )
                    timerFacade.turnTimer.startTurnTimer(playerTimers[gameIndex]) {
                        PlayerTurnCallback(gameIndex, this).invoke(it)
                    }
                    controller.onOtherPlayerTurn(id)
                    return@observe
                }
            }

        })
    }

    
    /**
     * Any touch or key input restarts the inactivity countdown.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        resetInactivityTimer()
    }

    /**
     * Restarts the inactivity countdown. When it expires in an online game, the player leaves with
     * a cost: the full bet if all seats were filled, otherwise 10. Then the screen closes. Bot
     * games just keep running.
     */
    fun resetInactivityTimer() {
        timerFacade.inactivityTimer.resetTimer()
        timerFacade.inactivityTimer.startUserInactivityTimer {
            runOnUiThread {
                if (isBotGame.not()) {
                    interactor?.leaveGame(if (isAllJoined) bet else 10)
                    finish()
                }
            }
        }
    }

    /**
     * Dealt hands go to the controller, which calls onDistributeCards. Deck updates replace the
     * controller's deck and refresh the counter.
     */
    private fun observeCardsDistributed() {
        interactor?.playerCardsDistributedLiveData?.observe(this, { cards ->
            cards ?: return@observe
            controller.onCardsDistribute(cards)
        })
        interactor?.deckLiveData?.observe(this, { cards ->
            cards ?: return@observe
            controller.deck = cards
            changeDeckNumber(cards.size)
        })
    }

    override fun makeCardsMovable(isMoveable: Boolean) {
        myCardsOnTheTable.forEach {
            it.setMoveable(isMoveable)
        }

        myCardsInHand.forEach {
            it.setMoveable(isMoveable)
        }
    }

    /**
     * "none" is a placeholder entry that is removed before counting. Every ready player's ring
     * turns green, and the deal starts once all seats are ready. Example: 3 opponents need 4 ids.
     * The emitted list itself is changed.
     */
    private fun observeReadyPlayer() {
        interactor?.playerReadyLiveData?.observe(this, { players ->
            players ?: return@observe
            players.remove("none")
            players.forEach {
                changeProgressBar(gameIndex(it))
            }
            if (players.size >= opponentsCount + 1) {
                startGame()
            }
        })
    }

    /**
     * Lists the players who want a rematch. For each of them except the local player, the ring is
     * reset and the picture reloaded; nicknames only exist at opponent indices below
     * opponentsCount. Once every seat is listed, the ready phase starts again through
     * allPlayerJoined.
     */
    private fun observePlayAgain() {
        interactor?.playAgainLiveData?.observe(this, { ids ->
            ids ?: return@observe
            if (ids.isNotEmpty() && opponentsCount > 0) {
                controller.players.forEach { player ->
                    if (player.id != Constants.myUid() && ids.contains(player.id)) {
                        changeProgressBar(player.gameIndex)
                        Picasso.get().load(player.picUrl).fit().centerInside()
                                .into(playerIcons[player.gameIndex])
                        if (player.gameIndex < opponentsCount) {
                            playerNicknames[player.gameIndex].text = player.name.capitalize()
                        }
                    }
                }
                if (ids.size >= opponentsCount + 1) {
                    System.out.print("play again all players joined")
                    allPlayerJoined()
                }
            }
        })
    }

    /**
     * The local player's own speech coming back from the server is skipped. Other players'
     * messages appear in their bubble.
     */
    private fun observeSpeech() {
        interactor?.speechLiveData?.observe(this, { speech ->
            speech?.let {
                if (it.playerId != Constants.myUid())
                    saySomething(gameIndex(it.playerId), it.message)
            }
        })


    }

    /**
     * A player list at least as long as the known one means someone joined, and seats are
     * reassigned. A shorter list means someone left. The leaver is the one id that appears only
     * once across both lists. Example: known [A,B,C] and event [A,C] give B. The seat is then
     * reset, and a last remaining player at the local index wins if cards are still in the deck.
     */
    private fun observeJoinedPlayer() {
        interactor?.otherPlayerJoinedLiveData?.observe(this, {
            it ?: return@observe
            if (it.event.players.size >= controller.players.size) {
                it.event.totalPlayers = opponentsCount + 1
                setJoinedPlayersData(it.event)
            } else {
                val playerToRemove = (controller.players + it.event.players)
                        .groupBy { pl -> pl.id }.filter { list -> list.value.size == 1 }.flatMap { pl -> pl.value }.first()
                val player = controller.players.first { it.id == playerToRemove.id }

                // A seat is free again, so the game is marked not full and others can join.
                interactor?.setGameFull(false)

                if (player.id == Constants.myUid()) return@observe

                toast("${player.name} left the game")

                playerNicknames[player.gameIndex].text = getString(R.string.waiting_for_player)
                playerIcons[player.gameIndex].setImageResource(R.drawable.person)

                controller.players.remove(player)


                // With one player left while the deck still has cards, that player, looked up at
                // the local index, is declared the winner.
                if (controller.players.size == 1 && controller.deck.isNotEmpty()) {
                    controller.winners.add(
                            controller.players.first { w ->
                                w.gameIndex == opponentsCount
                            }
                    )
                    onWinner(controller.winners)
                }
            }
        })

    }

    /**
     * Hides the ad when the "ads" pref is off, tells the inactivity timer the app is in the
     * foreground, and flags a game in progress for other screens.
     */
    override fun onStart() {
        super.onStart()
        if (prefs.getBoolean("ads", true).not()) {
            binding.adView.visibility = View.GONE
        }
        timerFacade.inactivityTimer.setForeground()
        resetInactivityTimer()
        prefs.edit().putBoolean(Constants.GAME_IN_PROGRESS, true).apply()
    }

    /**
     * In the background, when the inactivity timer fires, the user is marked offline, and an
     * online game also closes. A bot game stays open. The in-progress flag is cleared right away.
     */
    override fun onStop() {
        super.onStop()
        timerFacade.inactivityTimer.setBackground {
            userRepo.setCurrentUserOffline()

            if (isBotGame.not()) {
                finish()
            }
        }
        prefs.edit().putBoolean(Constants.GAME_IN_PROGRESS, false).apply()
    }


    /**
     * One second after resuming, an online game whose repository still has no game id shows a
     * lasting "game doesn't exist" message in place of the controls.
     */
    override fun onResume() {
        super.onResume()
        hideNavigation()
        interactor?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                if (it.repo.gameId.isEmpty()) {
                    val text = getString(R.string.game_doesnt_exist)
                    showPermanentMessage(text, binding.message, true)
                }

            }, 1000)
        }
        loadAd(binding.adView)
        timerFacade.inactivityTimer.resetTimer()
    }

    /**
     * Joins with the game passed in the intent, or with an empty GameDto, and starts all
     * repository listeners. When the join result arrives, the view is built for the server's seat
     * count, and then seats are assigned.
     */
    private fun joinGame() {
        val dto = intent?.getParcelableExtra<GameDto>("game_dto") ?: GameDto()
        interactor?.joinGame(dto)
        interactor?.observeAll()
        interactor?.joinGameLiveData?.observe(this, {
            it ?: return@observe
            if (it.isValidGame.not()) {
                showPermanentMessage(getString(R.string.game_not_found), binding.message, true)
                return@observe
            }
            // Passing false hides the message and brings back the normal controls; the text set
            // here is not shown.
            showPermanentMessage(getString(R.string.game_not_found), binding.message, false)

            // The seat count from the server replaces the intent value. The controller and
            // interactor are set before initView so that all three agree on the local index.
            opponentsCount = it.totalPlayers - 1
            interactor?.opponentsCount = opponentsCount
            controller.myIndex = opponentsCount
            initView()
            setJoinedPlayersData(it)
        })
    }

    /**
     * Switches between a blocking message state and normal play. When shown, only the message and
     * the back button remain; invite, speech and the bottom bar hide. The reverse happens when
     * hidden.
     */
    fun showPermanentMessage(message: String, snackBarLayout: TextView, show: Boolean) {
        snackBarLayout.text = message
        snackBarLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.inviteFriends.visibility = if (show) View.GONE else View.VISIBLE
        binding.speech.visibility = if (show) View.GONE else View.VISIBLE
        binding.back.visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomLayout.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Rotates server queue numbers so that the local player lands at index opponentsCount. First
     * it counts the steps i from the local queue number up to opponentsCount, wrapping past
     * opponentsCount to 0. Then every player moves by i modulo the seat count. Example: 3
     * opponents and local queue 1 give i=2, so queues 0,1,2,3 map to indices 2,3,0,1.
     */
    private fun setJoinedPlayersData(event: JoinGameEvent) {
        if (event.rules.isNotEmpty()) {
            controller.rules = event.rules
        }
        if (event.bet != 0L) {
            bet = event.bet
            prefs.edit().putLong("bet", bet).apply()
        }
        // Alone in the game, or not listed at all, there is nothing to lay out.
        if (event.players.size == 1) return
        if (event.players.any { player -> player.id == Constants.myUid() }.not()) return
        event.players.forEach { player ->
            if (player.id == Constants.myUid()) {
                var i = 0
                var queueNumber = player.queueNumber
                while (queueNumber != opponentsCount) {
                    i++
                    queueNumber++
                    if (queueNumber > opponentsCount) {
                        queueNumber = 0
                    }
                }
                event.players.forEach { playerinMap ->
                    var value = playerinMap.queueNumber + i
                    if (value > opponentsCount) {
                        value -= opponentsCount + 1
                    }

                    loadPic(playerinMap.picUrl, playerIcons[value])
                    try {
                        // A missing nickname view for this index is logged, and the seat is still
                        // registered.
                        playerNicknames[value].text = playerinMap.name.capitalize()
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }

                    playerinMap.gameIndex = value
                    // The player is registered with its rotated game index, and all later index
                    // lookups use that value.
                    controller.addPlayer(playerinMap)

                }
                changeStake()
                // When the controller holds every seat, the ready phase starts.
                if (controller.players.size >= opponentsCount + 1) {
                    allPlayerJoined()
                }
                return
            }
        }
        return
    }

    private fun changeStake() {
        binding.tvBet.visibility = View.VISIBLE
        binding.tvBet.text = CalculationUtils.withSuffix(stake())
    }

    /**
     * Total pot: each seat pays the bet. Example: bet 100 with 3 opponents gives 400.
     */
    fun stake() = bet * (opponentsCount + 1)

    /**
     * Shows the ready button and starts one ready timer per ring. AllPlayerJoinedCallback handles
     * each expiry. It also marks the game full for the leave-cost rule, hides invites and
     * announces the event on RxBus.
     */
    private fun allPlayerJoined() {
        binding.ready.visibility = View.VISIBLE
        binding.ready.animate().scaleY(1f).scaleX(1f).setDuration(300).start()

        timerFacade.readyTimer.initTimers(opponentsCount, this)

        playerTimers.forEachIndexed { index, pt ->
            timerFacade.readyTimer.startTimer(pt, index) {
                AllPlayerJoinedCallback(index, this).invoke(it)
            }
        }
        isAllJoined = true
        binding.inviteFriends.visibility = View.GONE
        RxBus.publish(RxBusEvent.AllPlayersJoined(true))


    }

    /**
     * Falls back to a bundled icon for an empty url or the literal "null", which is what a string
     * template of a null value produces (as used in onMyIconNameAdded).
     */
    private fun loadPic(url: String, view: ImageView) {
        if (url.isNotEmpty() && url != "null") {
            Picasso.get().load(url).fit().centerInside().into(view)
        } else {
            Picasso.get().load(R.drawable.icon_02).fit().centerInside().into(view)
        }
    }

    override fun blockPlayer(playerIndex: Int) {
        runOnUiThread {
            // The local index means the block hit this device's player; other indices use that
            // player's name.
            val message =
                    if (playerIndex == opponentsCount) "You were blocked" else "${name(playerIndex)} blocked"

            showMessage(message, binding.message)
        }

    }

    /**
     * Hand cards are matched among all hand views. Table cards are matched among face-up views
     * only, so a face-down card never reacts to the drag.
     */
    override fun animateCardDownEvent(card: Card, event: MotionEvent) {
        if (card.handCard) {
            myCardsInHand.selectCardAnimation(card, event)
        } else {
            myCardsOnTheTable.faceUp().selectCardAnimation(card, event)
        }
    }

    override fun animateCardMovingEvent(card: Card, event: MotionEvent) {
        if (card.handCard) {
            myCardsInHand.moveCardAnimation(card, event)
        } else {
            myCardsOnTheTable.faceUp().moveCardAnimation(card, event)
        }
    }

    /**
     * After snapping back, z-order is restored so the hand overlaps in screen order again.
     */
    override fun animateBackToOriginalPos(card: Card, event: MotionEvent) {
        if (card.handCard) {
            myCardsInHand.moveCardToOriginalPosAnimation(card)
        } else {
            myCardsOnTheTable.faceUp().moveCardToOriginalPosAnimation(card)
        }
        bringCardsToFront()
    }

    private fun List<PlayerCardView>.faceUp(): List<PlayerCardView> {
        return filter { !it.isUpsideDown }
    }

    /**
     * Finds the view by card value. first throws if no matching view exists. That view is animated
     * onto the pile and then removed from the hand or table list.
     */
    override fun animateCardToPileEvent(card: Card, event: MotionEvent) {

        if (card.handCard) {
            myCardsInHand.first { card.value == it.cardValue }.apply {
                cardToPileAnimation()
                onMyCardPlacedToPile(this)
            }
        } else {
            myCardsOnTheTable.faceUp().first { card.value == it.cardValue }.apply {
                cardToPileAnimation()
                onMyCardPlacedToPile(this)
            }
        }

    }

    /**
     * Only the local player's turn shows a message. Every player's turn reveals that player's
     * ring.
     */
    override fun startTurn(playerIndex: Int) {
        runOnUiThread {
            if (playerIndex == opponentsCount) {
                isMyTurnShownOnce = true
                showMessage(getString(R.string.your_turn), binding.message)
            }
            playerTimers[playerIndex].visibility = View.VISIBLE
        }
    }

    override fun endTurn(playerIndex: Int) {
        runOnUiThread {
            playerTimers[playerIndex].visibility = View.INVISIBLE
        }

    }

    fun startGame() {

        // When signed in to Play Games, its popups attach to this screen's content view.
        val account = GoogleSignIn.getLastSignedInAccount(this)

        account?.apply {
            val mGamesClient = Games.getGamesClient(this@GameActivity, this)
            mGamesClient.setViewForPopups(findViewById(android.R.id.content))
        }

        // Dealing is asynchronous: the controller answers through onDistributeCards.
        controller.distributeCards(opponentsCount)
        if (isBotGame.not())
            achievements.incOnlinePlayed()

        // Only 1, 2 or 3 opponents unlock an achievement; other counts unlock nothing.
        when (opponentsCount) {
            1 -> achievements.unlock1Opponent()
            2 -> achievements.unlock2Opponents()
            3 -> achievements.unlock3Opponents()
        }
    }

    /**
     * Runs once per round, guarded by distributed. It switches the rings to turn colours and drops
     * the ready timers. It resizes hand cards to the big size and table cards to the small size,
     * then assigns the dealt values. On IO it animates the local cards and the opponents' deals in
     * sequence, and finally starts the first turn if this device is the dealer.
     */
    override fun onDistributeCards(cards: HashMap<Int, ArrayList<Card>>) {
        if (distributed) return
        playerTimers.forEach {
            it.progressDrawable = ContextCompat.getDrawable(this, R.drawable.circular_red)
        }
        distributed = true
        timerFacade.readyTimer.destroyTimers()
        animator.animatePlayerCards(playerCardsOnTheTable)

        pileCards.clear()

        myCardsInHand.forEachIndexed { index, playerCardView ->
            playerCardView.setLongTouchListener()
            playerCardView.apply {
                layoutParams = RelativeLayout.LayoutParams(
                        gameView.bigCardWidth,
                        gameView.bigCardHeight.toInt()
                )
                setMoveable(true)
            }
        }
        myCardsOnTheTable.forEach {
            it.apply {
                layoutParams = RelativeLayout.LayoutParams(
                    gameView.smallCardWidth,
                    gameView.smallCardHeight.toInt()
                )
                setMoveable(true)
            }
        }
        initCardValues(cards)
        chats.forEach {
            it.bringToFront()
        }
        CoroutineScope(Dispatchers.IO).launch(handler) {
            // myCardsInHand[0] throws if no hand view was created. Its y becomes the line where
            // drawn cards land.
            animator.handCardYPos = myCardsInHand[0].yOriginal
            animator.moveCardsToPlayer(myCardsInHand)
            animator.moveCardsToPlayer(myCardsOnTheTable)
            // Opponent dealing takes opponentsCount × 3 steps of 200 ms each. Example: 3 opponents
            // take about 1.8 s before the dealer's turn starts.
            for (player in 0 until opponentsCount) {

                // Three dealing steps per opponent, 200 ms apart, each applied on the main thread.
                for (index in 0 until 3) {
                    withContext(Dispatchers.Main) {
                        DistributeOpponentCardAction(this@GameActivity, cards, player, index).run()
                    }
                    delay(200)
                }
            }

            // The dealer starts the turn. Online this goes through the server; in bot games the
            // controller also runs the local index's turn at once.
            if (controller.isDealer()) {
                interactor?.setMyTurn()
                if (isBotGame) {
                    controller.handlePlayerTurn(opponentsCount)
                }

            }
        }
    }

    /**
     * A long touch starts a burn-free selection: it clears hasToBurn. The controller keeps the
     * touch state that its move logic reads.
     */
    fun PlayerCardView.setLongTouchListener() {
        cardLongTouchListener = {
            if (it) controller.hasToBurn = false
            controller.isCardLongTouched = it
        }
    }

    /**
     * The local icon becomes the anchor for the table-side views. The local icon, nickname and
     * card count are appended to the shared lists. They end up at index opponentsCount only if
     * every opponent's entry was added before.
     */
    override fun onMyIconNameAdded(icon: CircleImageView, numberOfCards: TextView, frameLayout: FrameLayout) {
        binding.rootView.addView(icon)
        fakeViewAsTableCard = icon
        playerIcons.add(binding.myIcon)
        playerNicknames.add(binding.myNick)
        binding.myNick.text = Constants.myNickname()
        // The template turns a null icon url into "null", which loadPic treats as missing.
        loadPic("${Constants.myIcon()}", binding.myIcon)
        playerCardNumbers.add(binding.numberOfCards)

    }


    /**
     * Records a win and an achievement when the local id is among the winners. It plays the win or
     * lose sound depending on whether the local index is in the list. The winner dialog gets the
     * pot and the bet, and offers going home or playing again.
     */
    override fun onWinner(winners: ArrayList<Player>) {

        runOnUiThread {

            if (winners.any { it.id == Constants.myUid() }) {
                // The stored win_count counts this player's wins, for the rate prompt.
                prefs.edit().putInt("win_count", prefs.getInt("win_count", 0) + 1).apply()
                if (isBotGame) {
                    achievements.incOfflineWon()
                } else {
                    achievements.incOnlineWon()
                }
            }
            if (winners.map { it.gameIndex }
                            .contains(opponentsCount)) {
                sounds.win()
            } else {
                sounds.lose()
            }
            DialogUtils.createWinnerDialog(
                    this,
                    winners,
                    stake(),
                    bet,
                    isBotGame,
                    { NavigateToLandingOnWin(this).invoke(it) },
                    { PlayAgainAction(this).invoke() }
            )
        }

    }


    /**
     * Clears the round state in order. Pending bot moves and the processing lock go first. Then
     * the repository is flagged as over, a new deal is allowed, and the rematch is requested.
     * After that the card views are removed, the pile is cleared, and empty card rows are rebuilt
     * with zero counters. Online rounds then wait for observePlayAgain; bot rounds deal again
     * after 800 ms.
     */
    fun playAgain() {
        // Bots still playing for the places of the game just won stop before the new deal.
        controller.botMovesJob?.cancel()
        controller.isCardProcessing = AtomicBoolean(false)
        controller.interactor?.repo?.isGameOver = true
        distributed = false
        
        interactor?.playAgain()

        reset()
        
        clearPile()

        addCardViews()
        // Inclusive range: opponents 0 until opponentsCount and the local index opponentsCount.
        for (i in 0..opponentsCount) {
            onCardNumberChanged(0, i)
        }
        gameView.addEnemyViewsIntoRoot(playerCardsOnTheTable)

        if (isBotGame) {
            Handler(Looper.getMainLooper()).postDelayed({
                startGame()
            }, 800)
        }
    }

    /**
     * Removes every card view of the last round from the root, resets the counter to 54 and hides
     * the scroll arrows. It empties the controller's pile, winners and dealt cards, and unsets
     * isAllJoined so the ready phase has to complete again.
     */
    fun reset() {
        playerCardsOnTheTable.forEach {
            it.value.forEach { card ->
                binding.rootView.removeView(card)
            }
        }
        playerCardsOnTheTable.clear()
        myCardsInHand.forEach {
            binding.rootView.removeView(it)
        }
        myCardsInHand.clear()
        myCardsOnTheTable.forEach {
            binding.rootView.removeView(it)
        }
        myCardsOnTheTable.clear()

        changeDeckNumber(54)
        isAllJoined = false
        arrowLeft.visibility = View.GONE
        arrowRight.visibility = View.GONE
        controller.pileCards.clear()
        controller.winners.clear()
        controller.playerCards.clear()
    }

    /**
     * Rebuilds the opponent card rows. Each column is screen width divided by the opponent count.
     * Example: a 1080 px screen with 3 opponents gives 360 px columns.
     */
    private fun addCardViews() {
        for (index in 0 until opponentsCount) {
            val params = RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(windowManager) / opponentsCount,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addOpponentCardRules(index)
            gameView.addOpponentCards(index, playerIcons[index].id, params)

        }
        gameView.addMyCards(binding.bottomLayout.id)
    }

    fun navigateToLanding() {
        startActivity(Intent(this, LandingActivity::class.java))
        finish()
    }

    /**
     * Sends the result with net winnings of pot minus the player's own bet. Example: bet 100 with
     * 3 opponents gives 300.
     */
    override fun setWonBet() {
        interactor?.setWonBet(controller.players, opponentsCount, stake() - bet, bet)
    }

    /**
     * message is a string resource id. The card is made movable again at once, and the toast and
     * move-back run on the UI thread.
     */
    override fun onMoveBackWrongCard(card: PlayerCardView, message: Int?) {
        card.setMoveable(true)
        runOnUiThread {
            message?.let {
                Toast.makeText(this@GameActivity, it, Toast.LENGTH_SHORT).show()
            }
            moveCardBack(card)
            bringCardsToOriginalPos()
        }
    }

    /**
     * Shows the card's face at the big size and marks it face up, so faceUp() and
     * makeTableDownCardsMoveable treat it accordingly.
     */
    override fun flipCard(card: PlayerCardView) {
        runOnUiThread {
            card.setRes(CardLogicHelper.getRes(card.cardValue, prefs), gameView.bigCardWidth, gameView.bigCardHeight.toInt())
            card.isUpsideDown = false
        }
    }


    /**
     * Locks all table cards, then moves the pile into the hand, top card first, because the list
     * is reversed. pileCards is emptied before the animation starts, so other code sees an empty
     * pile at once. Each card is held as processing while it moves on Main, 200 ms apart, and the
     * hand is realigned at the end.
     */
    override suspend fun bringPileCardsToHand() {
        makeTableDownCardsMoveable(false)
        makeTableUpCardsMoveable(false)
        pileCards.reverse()
        val pc = ArrayList(pileCards)
        pileCards.clear()

        val iterator = pc.iterator()
        while (iterator.hasNext()) {
            val card = iterator.next()
            controller.changeCardProcessingState(true)
            card.apply {
                setMoveable(true)
                pileLocation = animator.pileLocation
            }
            withContext(Dispatchers.Main) {
                BringPileCardToHandAction(card, this@GameActivity).run()
            }
            delay(200)
            iterator.remove()
        }
        bringCardsToOriginalPos()

        controller.changeCardProcessingState(false)
    }

    /**
     * An opponent's bar is attached to that opponent's column. The local player uses
     * binding.myProgress, and the bar passed in is not added. Bot games hide turn rings. Entries
     * are appended, so call order sets each ring's index.
     */
    override fun onProgressTimerAdded(progressBar: ProgressBar, playerIndex: Int) {
        if (playerIndex != opponentsCount) {
            playersViews[playerIndex].addView(progressBar)
        }

        if (isBotGame)
            progressBar.visibility = View.INVISIBLE

        if (playerIndex == opponentsCount) {
            playerTimers.add(binding.myProgress)
        } else {
            playerTimers.add(progressBar)
        }
    }

    /**
     * Opens a gap at position by shifting the hand, animates the card from the pile into it, and
     * inserts it there. A table card becomes a hand card in the process. Arrows and z-order are
     * updated for the wider hand.
     */
    fun moveCardToHand(
        card: PlayerCardView,
        position: Int
    ) {
        val spacing = resources.getDimension(R.dimen.my_card_spacing)
        animator.shiftCards(
            myCardsInHand,
            resources.getDimension(R.dimen.my_card_spacing),
            true,
            position
        )
        card.pileLocation = animator.pileLocation
        animator.animateCardDraw(myCardsInHand, card, spacing, position)
        if (card.isTableCard) {
            card.isTableCard = false
        }
        myCardsInHand.add(position, card)
        showHideArrows(card)
        bringCardsToFront()

    }

    /**
     * Leaving also charges the player: the full bet if all seats were filled, otherwise 10. bot
     * games have no interactor and skip it.
     */
    override fun onDestroy() {
        super.onDestroy()
        observableJoinGame?.dispose()
        controller.disposeObservables()
        interactor?.leaveGame(if (isAllJoined) bet else 10)
    }

    /**
     * Animates every hand card back to its stored xOriginal/yOriginal over 200 ms.
     */
    override fun bringCardsToOriginalPos() {
        runOnUiThread {
            myCardsInHand.forEach {
                it.animate().x(it.xOriginal).y(it.yOriginal).setDuration(200).start()
            }
        }
    }

    /**
     * Undoes a drag: restores scale and position and re-enables dragging.
     */
    fun moveCardBack(card: PlayerCardView) {
        card.animate().scaleY(1f).scaleX(1f).x(card.xOriginal).y(card.yOriginal).setDuration(300)
            .start()
        card.setMoveable(true)
        bringCardsToFront()
    }


    /**
     * The hand index is read before removal so the shift closes the right gap. A card not in the
     * hand, such as a table card, gives 0. A table card is brought back to the big size and full
     * scale. The hand realigns after 500 ms, once the pile animation has progressed.
     */
    override fun onMyCardPlacedToPile(card: PlayerCardView) {
        sounds.swish()
        val cardPosition = getMyCardPosition(card)
        if (card.isTableCard) {
            card.layoutParams = RelativeLayout.LayoutParams(
                gameView.bigCardWidth,
                gameView.bigCardHeight.toInt()
            )
            card.animate().scaleY(1f).scaleX(1f).setDuration(0).start()
            myCardsOnTheTable.remove(card)
        } else {
            myCardsInHand.remove(card)
        }
        pileCards.add(card)
        Handler(Looper.getMainLooper()).postDelayed({
            bringCardsToOriginalPos()
        }, 500)
        
        animator.shiftCards(
            myCardsInHand,
            resources.getDimension(R.dimen.my_card_spacing),
            false,
            cardPosition
        )
        showHideArrows(card)
    }

    /**
     * The event type is what onCardAdded switches on, so this view is animated as a draw into an
     * opponent's hand.
     */
    override fun drawOpponentCard(playerIndex: Int, cardValue: Int) {
        gameView.createCard(
            cardValue,
            CardEventType.opponentCardToHand,
            playerIndex,
            true
        )
    }

    /**
     * Same as drawOpponentCard, but the type sends the view to the pile.
     */
    fun createOpponentCard(playerIndex: Int, cardValue: Int) {
        gameView.createCard(
            cardValue,
            CardEventType.opponentCardToPile,
            playerIndex,
            false
        )
    }

    override fun drawMyCard(lastCard: Int) {
        runOnUiThread {
            gameView.createCard(lastCard, CardEventType.myCardToHand)
        }
    }

    /**
     * Every created card is attached to the root first. A null event leaves it there without
     * animation; types other than the three below are also ignored.
     */
    override fun onCardAdded(card: PlayerCardView, event: CardEventType?, playerIndex: Int) {
        binding.rootView.addView(card)
        card.setLongTouchListener()
        when (event ?: return) {
            CardEventType.myCardToHand -> {
                drawMyCard(card)
            }
            CardEventType.opponentCardToHand -> {
                drawOpponentCard(card, playerIndex)
            }
            CardEventType.opponentCardToPile -> {
                moveOpponentCardToPile(card, playerIndex)
            }
            else -> {
            }
        }
    }

    /**
     * The card jumps to the opponent's spot, then animates to the pile. The controller is held as
     * processing until the animation's end callback.
     */
    fun moveOpponentCardToPile(card: PlayerCardView, playerIndex: Int) {
        pileCards.add(card)
        animator.moveCardToPlayerLocationInsta(card, playerIndex)
        controller.changeCardProcessingState(true)
        animator.moveOpponentHandCardToPile(card) {
            controller.changeCardProcessingState(false)
        }
    }

    override fun onCardNumberChanged(size: Int?, playerIndex: Int) {
        // A null size throws here.
        playerCardNumbers.changeNumberOfCards(playerIndex, size!!)
    }

    /**
     * Same flow as bringPileCardsToHand, but toward an opponent, with 150 ms between cards.
     */
    override suspend fun moveAllPileCardsToOpponent(playerIndex: Int) {
        pileCards.reverse()
        val pc = ArrayList(pileCards)
        pileCards.clear()
        val iterator = pc.iterator()
        while (iterator.hasNext()) {
            val card = iterator.next()
            controller.changeCardProcessingState(true)
            withContext(Dispatchers.Main) {
                MoveAllPileCardToOpponentAction(this@GameActivity, playerIndex, card).run()
            }

            iterator.remove()
            delay(150)
        }
        controller.changeCardProcessingState(false)
    }

    /**
     * A table card is moved from the opponent's existing views. A hand card has no view yet, so
     * one is created at the opponent's spot.
     */
    override fun onOpponentCardPlacedToPile(card: Card, playerIndex: Int) {
        sounds.swish()
        if (card.handCard.not()) {
            handleOpponentTableToPile(playerIndex, card)
        } else {
            createOpponentCard(playerIndex, card.value)
        }
    }

    /**
     * Looks up the opponent's table view by comparing values as strings. It throws if the opponent
     * has no row or no matching card. A card that was face down is flipped before it goes to the
     * pile at the big size. It then leaves the opponent's row.
     */
    fun handleOpponentTableToPile(playerIndex: Int, card: Card) {
        playerCardsOnTheTable[playerIndex]?.first {
            it.cardValue.toString() == card.value.toString()
        }!!.apply {
            if (card.cardState == CardState.UPSIDE_DOWN_ALLOWED) {
                flipCard(this)
            }
            bringToFront()
            layoutParams = RelativeLayout.LayoutParams(
                    gameView.bigCardWidth,
                    gameView.bigCardHeight.toInt()
            )
            pileCards.add(this)
            controller.changeCardProcessingState(true)
            animator.moveTableCardToPile(this) {
                controller.changeCardProcessingState(false)
            }
            playerCardsOnTheTable[playerIndex]!!.remove(this)
        }
    }

    override fun makeTableDownCardsMoveable(isMoveable: Boolean) {
        myCardsOnTheTable.filter { it.isUpsideDown }.forEach {
            it.setMoveable(isMoveable)
        }
    }

    /**
     * Skips indices 0–2, the face-down slots after dealing. Example: 6 table cards make indices
     * 3–5 movable. Shorter lists give an empty range.
     */
    override fun makeTableUpCardsMoveable(isMoveable: Boolean) {
        myCardsOnTheTable.slice(3 until myCardsOnTheTable.size).forEach {
            it.setMoveable(isMoveable)
        }
    }

    /**
     * Each pile card animates away, and its view is removed 600 ms after its own animation ends.
     * The list is emptied at once, so the pile counts as empty before the views are gone.
     */
    override fun clearPile() {
        controller.changeCardProcessingState(true)
        pileCards.forEach { card ->
            animator.clearPileAnimation(card) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.rootView.removeView(card)
                }, 600)
            }
        }
        bringCardsToOriginalPos()
        pileCards.clear()
        controller.changeCardProcessingState(false)
    }


    /**
     * Picks the face-up table views: the local player's by view state, an opponent's through the
     * controller. Only the face-down views stay on the table. The matching model cards become hand
     * cards before the move animation runs off the main thread.
     */
    override fun moveFaceUpTableCardsToHand(playerIndex: Int) {
        val tableCardsList = if (playerIndex == opponentsCount) {
            myCardsOnTheTable.filter { !it.isUpsideDown }
        } else {
            playerCardsOnTheTable[playerIndex]!!.filter {
                controller.isFaceUpCard(
                    playerIndex,
                    it.cardValue
                )
            }
        }
        if (playerIndex == opponentsCount) {
            myCardsOnTheTable = ArrayList(myCardsOnTheTable.filter {
                it.isUpsideDown
            })
        } else {
            playerCardsOnTheTable[playerIndex] = ArrayList(playerCardsOnTheTable[playerIndex]!!.filter {
                !controller.isFaceUpCard(
                    playerIndex,
                    it.cardValue
                )
            })
        }

        val cards = CardLogicHelper.getTableCards(controller.playerCards, playerIndex)
        cards.filter { !it.upsideDown }.forEach {
            it.handCard = true
        }
        
        CoroutineScope(Dispatchers.Default).launch(handler) {
            MoveFaceUpTableCardsToHandAction(tableCardsList, this@GameActivity, playerIndex).run()
        }
    }

    /**
     * Drops the top card from the list at once. The animation and hand realignment start 500 ms
     * later, after the card that was just played has landed.
     */
    override fun clearLastPileCard() {
        if (pileCards.isEmpty()) return
        val card = pileCards.takeLast(1).first()
        pileCards = ArrayList(pileCards.dropLast(1))
        Handler(Looper.getMainLooper()).postDelayed({
            animator.clearPileAnimation(card) {
                ClearLastPileCardCallback(this, card).invoke(it)
            }
            bringCardsToOriginalPos()
        }, 500)

    }


    /**
     * Asks before leaving, and restores immersive mode either way.
     */
    override fun onBackPressed() {
        DialogUtils.createExitGameDialog(this, getString(R.string.exit_game)) { exit ->
            hideNavigation()
            if (exit) {
                finish()
            }
        }
    }

    /* ---------------------------------------------------------------------------------------------------
    UTILS
    ---------------------------------------------------------------------------------------------------*/

    fun initCardValues(cardValues: HashMap<Int, ArrayList<Card>>) {
        // Values follow the dealt list for each player. Positions before 6 go to table cards, with
        // indices 0–2 face down showing the chosen card back. The hand starts at dealt position 6.
        // Example: the first hand view gets the seventh dealt card. Opponents' face-down cards
        // show the back image but are not flagged isUpsideDown; the controller tracks them.
        val index = prefs.getInt("selectedCardBack", 0)
        
        for (i in myCardsOnTheTable.indices) {
            myCardsOnTheTable[i].cardValue = cardValues[opponentsCount]!!.toList()[i].value
            if (i > 2) {
                myCardsOnTheTable[i].setRes(
                        CardLogicHelper.getRes(myCardsOnTheTable[i].cardValue, prefs),
                        gameView.bigCardWidth,
                        gameView.bigCardHeight.toInt()
                )
            } else {
                myCardsOnTheTable[i].setRes(
                        ShopHelper.getCardBack(index),
                        gameView.bigCardWidth,
                        gameView.bigCardHeight.toInt()
                )
                myCardsOnTheTable[i].isUpsideDown = true

            }
        }
        for (i in myCardsInHand.indices) {
            myCardsInHand[i].cardValue = cardValues[opponentsCount]!!.toList()[i + 6].value
            myCardsInHand[i].setRes(
                CardLogicHelper.getRes(cardValues[opponentsCount]!!.toList()[i + 6].value, prefs),
                gameView.bigCardWidth,
                gameView.bigCardHeight.toInt()
            )
        }

        // opponents are matched to the dealt hands in ascending key order
        var position = 0
        // Opponent keys are visited in ascending order and paired with dealt hands 0, 1, 2…
        playerCardsOnTheTable.toSortedMap().map {
            for (i in it.value.indices) {
                it.value[i].cardValue = cardValues[position]!!.toList()[i].value
                if (i > 2) {
                    it.value[i].setRes(
                            CardLogicHelper.getRes(it.value[i].cardValue, prefs),
                            gameView.bigCardWidth,
                            gameView.bigCardHeight.toInt()
                    )
                } else {
                    it.value[i].setRes(
                            ShopHelper.getCardBack(index),
                            gameView.bigCardWidth,
                            gameView.bigCardHeight.toInt()
                    )
                }
            }
            position++
        }

        // Logs every opponent's table values, in key order.
        val cardsOnTable = playerCardsOnTheTable.toSortedMap().map {
            it.value.map { ct ->
                ct.cardValue
            }
        }
        cardsOnTable.forEach {
            Log.d("card_on_table", it.toString())
        }

    }

    /**
     * Sets a player's hand-size label on the UI thread; a bad index throws there.
     */
    fun ArrayList<TextView>.changeNumberOfCards(
        playerIndex: Int,
        handSize: Int
    ) {
        runOnUiThread {
            this[playerIndex].text =
                handSize.toString()
        }
    }

    /**
     * Table cards are raised first so the hand draws above them. The hand is re-sorted by
     * xOriginal and raised from left to right, so each card overlaps its left neighbour. This also
     * replaces the list object.
     */
    override fun bringCardsToFront() {
        myCardsOnTheTable.forEach {
            it.bringToFront()
        }
        myCardsInHand = ArrayList(myCardsInHand.sortedWith(compareBy { it.xOriginal }))
        myCardsInHand.forEach {
            it.bringToFront()
        }
    }

    /**
     * Chains opponent columns: the first aligns to the parent's start, each later one sits after
     * the previous column.
     */
    fun RelativeLayout.LayoutParams.addOpponentCardRules(index: Int) {
        if (index > 0) {
            addRule(RelativeLayout.END_OF, playersViews[index - 1].id)
        } else {
            addRule(RelativeLayout.ALIGN_PARENT_START)
        }
    }

    /**
     * Builds the table for the current opponentsCount, which must already be set. For each
     * opponent it adds a column, an icon, a speech bubble, a nickname, a card counter and table
     * cards. Then it adds the local player's cards, nickname, icon, arrows, pile and deck,
     * anchored to views reported by the callbacks.
     */
    fun initView() {
        gameView = GameView(this, this, windowManager, prefs)
        for (index in 0 until opponentsCount) {
            val params = RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(windowManager) / opponentsCount,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            params.addOpponentCardRules(index)

            playersViews.add(RelativeLayout(this).apply {
                id = View.generateViewId()
            })

            val playerIcon = CircleImageView(this).apply {
                id = View.generateViewId()
            }

            gameView.addSpeechBubble(
                    index,
                    opponentsCount,
                    ScreenUtils.getScreenWidth(windowManager)
            ) { textView ->
                binding.rootView.addView(textView)
                chats.add(textView)
            }
            gameView.addNick(index, isBotGame, ViewParams.getOpponentNickParams(this))
            // Reads playerNicknames[index], so this index's nickname must already be in the list
            // when this call runs.
            gameView.addIconNumberCard(index, playerIcon, isBotGame, playerNicknames[index])

            gameView.addOpponentCards(index, playerIcon.id, params)
        }

        PlayerCardView(this)
        // The local bubble follows the opponents' bubbles, at index opponentsCount.
        chats.add(binding.speechBubble)
        gameView.addMyCards(binding.bottomLayout.id)
        // fakeViewAsHandCard is lateinit and throws here if onViewAdded has not assigned it yet.
        gameView.addMyNickIcon(opponentsCount, fakeViewAsHandCard.id, isBotGame)
        gameView.addMyCardMovementArrows(fakeViewAsTableCard.id)
        // Pile and deck are placed relative to the first opponent column, so at least one opponent
        // is required.
        gameView.addCardToPile(fakeViewAsTableCard.id, playersViews[0].id)
        gameView.addDeck(
                fakeViewAsTableCard.id,
                playersViews[0].id
        )

        
        gameView.addEnemyViewsIntoRoot(playerCardsOnTheTable)
        // Player locations are read 100 ms later, once the new columns have been laid out.
        Handler(Looper.getMainLooper()).postDelayed({
            animator.setPlayerLocations(playersViews)
        }, 100)
        timerFacade.inactivityTimer.resetTimer()
    }

//GameViewCallbacks
    override fun onDivAdded(i: Int, div: View) {
        // Adds a divider view to opponent column i.
        playersViews[i].addView(div)
    }

    override fun onPlayerCardAdded(
        i: Int,
        card: PlayerCardView,
        rlp: RelativeLayout.LayoutParams
    ) {
        playersViews[i].addView(card, rlp)
    }

    /**
     * On a rebuild after playAgain, the column is already in the root. Adding it again would fail
     * because a view can have only one parent.
     */
    override fun onFinishedAddingPlayer(
        i: Int,
        cardList: ArrayList<PlayerCardView>,
        rlp: RelativeLayout.LayoutParams
    ) {
        playerCardsOnTheTable[i] = cardList
        if (binding.rootView.findViewById<View>(playersViews[i].id) == null) {
            binding.rootView.addView(playersViews[i], rlp)
        }
    }

    override fun onDeckViewAdded(card: View, text: TextView) {
        binding.rootView.addView(card)
        deckNumber = text
    }

    override fun changeDeckNumber(number: Int) {
        runOnUiThread {
            deckNumber.text = number.toString()
        }
    }

    override fun onMyTableCardAdded(card: PlayerCardView) {
        myCardsOnTheTable.add(card)
        binding.rootView.addView(card)
    }

    /**
     * Shifts the whole hand 60 dp right. The button is disabled for 350 ms so taps can't stack
     * shifts while the animation runs.
     */
    override fun onRightArrowAdded(view: ImageButton) {
        binding.rootView.addView(view)
        arrowRight = view
        arrowRight.setOnClickListener {
            myCardsInHand.forEachIndexed { index, card ->
                animator.shiftCardToRight(index, 60.getPx, myCardsInHand)
            }
            arrowRight.isEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                arrowRight.isEnabled = true
            }, 350)
        }
    }

    /**
     * Mirror of the right arrow: shifts the hand 60 dp left, with the same 350 ms lockout.
     */
    override fun onLeftArrowAdded(view: ImageButton) {
        binding.rootView.addView(view)
        arrowLeft = view
        arrowLeft.setOnClickListener {
            myCardsInHand.forEachIndexed { index, card ->
                animator.shiftCardToLeft(index, 60.getPx, myCardsInHand)
            }
            arrowLeft.isEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                arrowLeft.isEnabled = true
            }, 350)
        }
    }

    /**
     * A view tagged "first_card" goes to the front of the hand, and others are appended. Each card
     * gets a slight 3° tilt.
     */
    override fun onMyCardAdded(card: PlayerCardView) {
        binding.rootView.addView(card)
        if (card.tag == "first_card") {
            myCardsInHand.add(0, card)
        } else {
            myCardsInHand.add(card)
        }
        card.animate().rotation(3f).setDuration(200).start()
    }

    /**
     * Logs the pile card's original y.
     */
    override fun onCardAddedToPile(card: PlayerCardView) {
        Log.e("pile_locc", card.yOriginal.toString())
    }

    /**
     * Card counters are appended, so an opponent's counter index matches its game index only if
     * opponents report in order.
     */
    override fun onOpponentHandCardViewAdded(i: Int, frameLayout: FrameLayout, number: TextView) {
        playerCardNumbers.add(number)
        playersViews[i].addView(frameLayout)
    }

    override fun onNickNameAdded(i: Int, nickname: TextView, rlp: RelativeLayout.LayoutParams) {
        playersViews[i].addView(nickname, rlp)
        playerNicknames.add(nickname)
    }

    override fun onPlayerIconAdded(i: Int, icon: CircleImageView, rlp: RelativeLayout.LayoutParams) {
        playersViews[i].addView(icon, rlp)
        playerIcons.add(icon)
    }

    override fun moveCardToOutside(card: PlayerCardView) {
        animator.bringToOutsideLocation(card)
    }

    /**
     * Replaces an opponent's table views wholesale; later lookups use the new list.
     */
    override fun changePlayerCardImages(key: Int, newPlayerCards: ArrayList<PlayerCardView>) {
        playerCardsOnTheTable[key] = newPlayerCards
    }

    override fun onFinishAddingMyCards() {
        bringCardsToFront()
    }

    override fun onViewAdded(view: View) {
        binding.rootView.addView(view)
        fakeViewAsHandCard = view
    }

    /**
     * The pile's location is recorded only after layout, when its coordinates are known. Card
     * animations toward the pile read that location.
     */
    override fun onPileViewAdded(view: PlayerCardView) {
        binding.rootView.addView(view).also {
            view.onLayout {
                UpdatePileLocation(view, this@GameActivity).invoke()
            }
        }
    }
    /* ---------------------------------------------------------------------------------------------------
    GAME PLAY LOGIC
    ---------------------------------------------------------------------------------------------------*/

    fun drawOpponentCard(
            card: PlayerCardView,
            playerIndex: Int
    ) {
        // Opponent hand cards have no lasting view: the card flies from outside to the opponent
        // and is removed from the root when the animation ends.
        animator.bringToOutsideLocation(card)
        animator.animateOpponentCardDraw(card, playerIndex) {
            binding.rootView.removeView(card)
        }

    }

    fun drawMyCard(card: PlayerCardView) {
        // CardLogicHelper chooses the slot in the ordered hand. The card starts outside the
        // screen, and the hand realigns after 500 ms.
        val cardPosition = CardLogicHelper.getCardHandPosition(card, myCardsInHand)
        animator.bringToOutsideLocation(card)
        moveCardToHand(card, cardPosition)
        Handler(Looper.getMainLooper()).postDelayed({
            bringCardsToOriginalPos()
        }, 500)
    }

    /**
     * Shows both arrows when the hand overflows the screen. The first card is at or left of x 0,
     * or the last card starts within half a card width of the right edge. Example: a 1080 px
     * screen with 200 px cards shows arrows once the last card's x is 980 or more.
     */
    fun showHideArrows(card: PlayerCardView) {
        if (myCardsInHand.isEmpty()) return
        val leftHideCondition = myCardsInHand[0].xOriginal <= 0
        val rightHideCondition = myCardsInHand[myCardsInHand.size - 1].xOriginal >=
                ScreenUtils.getScreenWidth(windowManager) - card.width / 2
        if (leftHideCondition || rightHideCondition) {
            arrowLeft.visibility = View.VISIBLE
            arrowRight.visibility = View.VISIBLE
        } else {
            arrowLeft.visibility = View.GONE
            arrowRight.visibility = View.GONE
        }
    }

    /**
     * Finds the view by id. A view not in the hand returns 0, the same as the first slot.
     */
    fun getMyCardPosition(view: PlayerCardView): Int {
        for (i in 0 until myCardsInHand.size) {
            if (view.id == myCardsInHand[i].id) {
                return i
            }
        }
        return 0
    }

}
