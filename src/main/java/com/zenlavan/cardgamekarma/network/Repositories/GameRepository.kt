/*
 * Keeps one realtime-database game node, addressed through gameRef(gameId), and reads and writes
 * its children: seats, ready and play-again lists, cards, deck, turn, events, blocked player and
 * speech. createGame or joinGame must run first, since they set gameId and clear isGameOver. The
 * observe methods attach value listeners and record each with its reference in listeners, passing
 * results to the caller's MutableLiveData, often through coroutines on Default or IO. Seat, ready
 * and play-again changes go through transactions so several clients can edit the same list. At
 * game end setWonBet updates counters and coins, and resetGame puts the node back into lobby
 * state.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.zenlavan.cardgamekarma.GameCore.Main.GameData
import com.zenlavan.cardgamekarma.Models.AddRemovePlayer
import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.DtoModels.Speech
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.Constants.myNickname
import com.zenlavan.cardgamekarma.utils.Constants.myUid
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class GameRepository : BaseRepository(), KoinComponent {

    /**
     * Key of the current game node. It is empty until createGame or joinGame sets it, and
     * deleteGame empties it again; every gameRef(gameId) call below depends on it.
     */
    var gameId = ""

    suspend fun createGame(
        gameData: GameData,
        rules: ArrayList<Int>
    ) {

        // Cleared so that setWonBet, which returns early while isGameOver is set, can settle this
        // new game.
        isGameOver = false

        // push() gives a fresh key; the !! throws if the key is null.
        gameId = database.push().key!!

        val gameDto = GameDto()
        // Seat keys keep a trailing space ("0 "); setPlayerCards trims them before it looks up
        // hands, so the key form matters. The creator always takes seat "0 ".
        gameDto.playerIds["0 "] = myUid()
        gameDto.playerNicks["0 "] = myNickname()
        gameDto.rules = rules
        gameDto.gameCode = gameData.gameCode
        gameDto.bet = gameData.bet
        // A list holding only "none" is the empty state for both lists; playAgain filters the
        // placeholder out, but setReady keeps it.
        gameDto.playAgainIds = arrayListOf("none")
        gameDto.readyIds = arrayListOf("none")
        gameDto.totalPlayers = gameData.totalPlayerCount
        gameDto.distributedEvent = false
        // setValue replaces the whole node, so it is awaited before the timestamp update, which it
        // would otherwise overwrite.
        gameRef(gameId)?.setValue(gameDto)?.getSuccess()
        // The server fills in its own clock time here; this update is not awaited.
        gameRef(gameId)?.updateChildren(
            mapOf("timestamp" to ServerValue.TIMESTAMP)
        )

        // The default event is written last, once the game node exists.
        gameRef(gameId)?.child("gameEvent")?.setValue(GameEvent())?.getSuccess()
    }

    fun observeJoinedPlayer(liveData: MutableLiveData<AddRemovePlayer>) {

        // Fires with the whole playerIds map on every change, whether a player joined or left.
        val playerAddedListener = object : ValueEventListener {
            override fun onDataChange(gameSnapshot: DataSnapshot) {
                playerJoinedOrLeft(liveData, gameSnapshot)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                databaseError.toException().printStackTrace()
            }
        }

        gameRef(gameId)?.child("playerIds")?.addValueEventListener(playerAddedListener)
        // The listener is stored with its reference in listeners; the same pairing is used by
        // every observe method below.
        listeners.add(
            ListenerModel(
                playerAddedListener,
                gameRef(gameId)?.child("playerIds")
            )
        )
    }

    private fun playerJoinedOrLeft(
        liveData: MutableLiveData<AddRemovePlayer>,
        gameSnapshot: DataSnapshot
    ) {

        // A null value means the seat map is gone, so no update is made.
        gameSnapshot.value ?: return

        // Keys are seat keys and values are player uids.
        val playerIds = gameSnapshot.value as HashMap<String, String>
        val players = ArrayList<Player>()

        // players starts empty and is handed to PlayerJoinedOrLeftUpdate; failures go to handler.
        CoroutineScope(Default).launch(handler) {
            PlayerJoinedOrLeftUpdate(
                players = playerIds,
                repository = this@GameRepository,
                playersToSync = players,
                liveData = liveData
            ).update()
        }
    }

    /**
     * Returns true only when gameRef yields null for this id; it reads nothing from the database.
     */
    fun checkIfGameExists(gameId: String) = gameRef(gameId) == null

    suspend fun getPlayer(playerId: String): Player {
        // A one-time read of players/<playerId>; the !! throws if no player is stored there, and
        // id is then set from the argument.
        val ref = database.child("players").child(playerId)
        val data = ref.getSingleValue()
        val player = data.getValue(Player::class.java)!!
        player.id = playerId
        return player
    }

    fun joinGame(
        model: GameDto,
        liveData: MutableLiveData<JoinGameEvent>
    ) {

        isGameOver = false
        // Must be set before gameRef(gameId) below, which addresses the chosen game.
        gameId = model.gameId

        gameRef(gameId)?.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                // Runs here until its first suspension, which comes after the seat is taken in
                // mutableData, so the seat is in the data returned below.
                CoroutineScope(IO).launch(handler, CoroutineStart.UNDISPATCHED) {
                    joinGameTransaction(
                        mutableData = mutableData,
                        repository = this@GameRepository,
                        liveData = liveData
                    )
                }

                // Commits whatever mutableData now holds; a rerun of doTransaction launches the
                // join coroutine again.
                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                b: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // checkGameValid runs whether or not the transaction committed or reported an
                // error.
                CoroutineScope(IO).launch(handler) {
                    checkGameValid(
                        repository = this@GameRepository,
                        liveData = liveData
                    )
                }
            }
        })
    }

    /**
     * Scans the 30 newest open games, newest first, because limitToLast returns them in ascending
     * timestamp order. It returns the first one that is not full, that this user is not already
     * in, and whose gameCode matches. With no match, or on any exception, it returns an empty
     * GameDto.
     */
    suspend fun getPrivateGame(code: String): GameDto {

        try {
            val query = database.child("openGames").orderByChild("timestamp").limitToLast(30)
            val dataSnap = query.getSingleValue()

            // This catch sits outside the loop, so one entry that fails to map ends the whole
            // scan.
            try {
                for (snap in dataSnap.children.reversed()) {
                    val game = snap.getValue(GameDto::class.java)!!

                    if (!game.full && !game.playerIds.values.contains(myUid()) && game.gameCode == code) {
                        game.gameId = snap.key!!
                        return game
                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return GameDto()
    }

    /**
     * Lists up to 15 newest open games that are not full, have at least one nickname and do not
     * include this user.
     */
    suspend fun getOpenGame(): List<GameDto> {
        try {
            val query = database.child("openGames").orderByChild("timestamp").limitToLast(15)
            val dataSnap = query.getSingleValue()

            val games = ArrayList<GameDto>()

            for (snap in dataSnap.children.reversed()) {
                // Per-entry try, so an entry that fails to map is skipped and the rest are still
                // read.
                try {
                    val game = snap.getValue(GameDto::class.java)!!

                    if (!game.full && game.playerNicks.values.isNotEmpty()) {
                        if (!game.playerIds.values.contains(myUid())) {
                            game.gameId = snap.key!!
                            games.add(game)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // The outer catch covers the query itself; on failure an empty list is returned.
            return games

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ArrayList()
    }

    suspend fun getGamesBatch(lastSnapShot: DataSnapshot?): ArrayList<GameDto> {

        // The first page reads every open game with no limit. Later pages start at lastSnapShot's
        // key, and startAt is inclusive, so that entry comes back as the first item of the next
        // page.
        val query = if (lastSnapShot == null) database.child("openGames") else
            database.child("openGames").orderByKey().startAt(lastSnapShot.key).limitToFirst(PAGE_COUNT)

        val dataSnap = query.getSingleValue()

        val games = ArrayList<GameDto>()

        // Unlike getOpenGame, games this user is already in are kept, and a failed mapping throws
        // to the caller.
        for (snap in dataSnap.children) {
            val game = snap.getValue(GameDto::class.java)!!

            if (!game.full && game.playerNicks.isNotEmpty()) {
                game.gameId = snap.key!!
                games.add(game)
            }
        }

        return games
    }

    suspend fun leaveGame(bet: Long) {

        gameRef(gameId)?.child("playerIds")?.runTransaction(object : Transaction.Handler {
            // The seats the last run of doTransaction left, or null if it removed nobody; what
            // follows the leave waits for the commit, as doTransaction may run more than once.
            var left: Map<String, String>? = null

            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // Reset on each run so only the final run decides what onComplete does.
                left = null
                // An empty seat node is committed unchanged and left stays null.
                if (mutableData.value == null) {
                    return Transaction.success(mutableData)
                }

                val ids = mutableData.value as HashMap<String, String>
                if (!ids.containsValue(myUid())) return Transaction.success(mutableData)

                val mapWithoutPlayer = mutableMapOf<String, String>()
                // Every seat holding this uid is dropped, so duplicate seats go too. For example,
                // {"0 ": A, "1 ": B} with A leaving becomes {"1 ": B}.
                ids.forEach { (k, v) ->
                    if (v != myUid()) {
                        mapWithoutPlayer[k] = v
                    }
                }

                left = mapWithoutPlayer
                mutableData.value = mapWithoutPlayer

                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                committed: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError?.details)
                val mapWithoutPlayer = left
                // Nothing more happens if the transaction failed or this user held no seat.
                if (!committed || mapWithoutPlayer == null) return

                // The last player to leave deletes the whole game; otherwise the leaver's bet is
                // charged and readyIds is reset, so the remaining players must ready up again.
                if (mapWithoutPlayer.isEmpty()) {
                    deleteGame()
                } else {
                    CoroutineScope(Default).launch {
                        leaveLostBet(this@GameRepository, bet)
                    }
                    gameRef(gameId)?.child("readyIds")?.setValue(arrayListOf("none"))
                }
            }
        })
    }

    fun setReady() {
        gameRef(gameId)?.child("readyIds")?.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // A missing list starts empty; otherwise the uid is appended. For example,
                // ["none"] becomes ["none", me], and distinct makes a repeat call change nothing.
                val players =
                    mutableData.value as ArrayList<String>? ?: ArrayList<String>()
                players.add(myUid())

                mutableData.setValue(players.distinct())

                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                b: Boolean,
                dataSnapshot: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError?.details)
            }
        })
    }

    fun observeReadyPlayer(liveData: MutableLiveData<ArrayList<String>>) {

        val readyAddedListener = ReadyPlayerListener(liveData)

        gameRef(gameId)?.child("readyIds")?.addValueEventListener(readyAddedListener)
        listeners.add(
            ListenerModel(
                readyAddedListener,
                gameRef(gameId)?.child("readyIds")
            )
        )
    }

    suspend fun setPlayerCards(playerCards: HashMap<String, ArrayList<Card>>, deck: ArrayList<Int>) {

        // Reads the current seat map once; without seats nothing is written.
        val ref = gameRef(gameId)

        val idsKeys = ref?.child("playerIds")?.getSingleValue()?.value ?: return
        val idsList = idsKeys as HashMap<String, String>

        val cards = HashMap<String, ArrayList<Card>>()

        for (entry in idsList.entries) {
            // Seat keys are trimmed for the lookup, so seat "0 " takes playerCards["0"] but is
            // stored under "0 ". The !! throws if a seat has no hand.
            cards[entry.key] = playerCards[entry.key.trim()]!!
        }

        gameRef(gameId)?.child("playerCards")?.setValue(cards)?.getSuccess()
        gameRef(gameId)?.child("deck")?.setValue(deck)?.getSuccess()
        // Written last and each write is awaited, so listeners on distributedEvent find cards and
        // deck already stored.
        gameRef(gameId)?.child("distributedEvent")?.setValue(true)?.getSuccess()
    }

    fun onPlayerCardsDistributed(liveData: MutableLiveData<HashMap<String, ArrayList<Card>>>) {
        val distributedListener = object : ValueEventListener {
            override fun onDataChange(dSnap: DataSnapshot) {
                // Null and false values are ignored; each true value starts a fresh
                // PlayerCardsDistributedUpdate.
                dSnap.value ?: return

                if (!(dSnap.value as Boolean)) {
                    return
                }

                CoroutineScope(IO).launch {
                    PlayerCardsDistributedUpdate(this@GameRepository, liveData).update()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                databaseError.toException().printStackTrace()
            }
        }

        gameRef(gameId)?.child("distributedEvent")?.addValueEventListener(distributedListener)
        listeners.add(
            ListenerModel(
                distributedListener,
                gameRef(gameId)?.child("distributedEvent")
            )
        )
    }

    suspend fun getDeck(): ArrayList<Int> {
        // A missing deck gives an empty list.
        val deckValue = gameRef(gameId)?.child("deck")?.getSingleValue()?.value ?: return ArrayList()
        // The database reads whole numbers back as Long
        return (deckValue as ArrayList<Long>).mapTo(ArrayList()) { it.toInt() }
    }

    fun setPlayerTurn(playerId: String) {
        // Not awaited; observers of playerTurn pick up the change.
        gameRef(gameId)?.child("playerTurn")?.setValue(playerId)
    }

    fun observePlayerTurn(liveData: MutableLiveData<String>) {
        val playerTurnListener = PlayerTurnListener(liveData)

        gameRef(gameId)?.child("playerTurn")?.addValueEventListener(playerTurnListener)
        listeners.add(
            ListenerModel(
                playerTurnListener,
                gameRef(gameId)?.child("playerTurn")
            )
        )
    }

    suspend fun setGameEvent(gameEvent: GameEvent): Boolean {

        // Stamps the caller's event object with this user's uid before writing. The !! throws if
        // gameRef is null or the write yields no result.
        return gameRef(gameId)?.child("gameEvent")?.let {
            gameEvent.playerId = myUid()

            it.setValue(gameEvent)?.getSuccess()
        }!!
    }

    fun observeGameEvents(liveData: MutableLiveData<GameEvent>) {

        val gameEventListener = GameEventListener(liveData)

        gameRef(gameId)?.child("gameEvent")?.addValueEventListener(gameEventListener)
        listeners.add(
            ListenerModel(
                gameEventListener,
                gameRef(gameId)?.child("gameEvent")
            )
        )
    }

    suspend fun clearPile() {
        gameRef(gameId)?.child("pileCards")
            ?.setValue(ArrayList<Int>())?.getSuccess()
    }

    suspend fun setBlockedPlayer(id: String) {
        gameRef(gameId)?.child("blockedPlayerId")?.setValue(id)?.getSuccess()
    }

    suspend fun getBlockedPlayer(): String {
        // Returns "" when no blocked player is stored.
        return (gameRef(gameId)?.child("blockedPlayerId")?.getSingleValue()?.value ?: return "") as String
    }

    suspend fun setGameFull(full: Boolean) {
        // The !! throws if distributedEvent is missing; full changes only before cards are dealt,
        // and that write is not awaited.
        val alreadyStarted = gameRef(gameId)?.child("distributedEvent")?.getSingleValue()?.value as Boolean?

        if (!alreadyStarted!!) {
            gameRef(gameId)?.child("full")?.setValue(full)
        }
    }

    fun deleteGame() {
        // The node is removed before gameId is emptied, so later calls address gameRef("").
        gameRef(gameId)?.setValue(null)
        gameId = ""
    }

    suspend fun setWonBet(winner: Player, losers: List<Player>, wonAmount: Long, lostAmount: Long) {
        // Guard against settling the same game twice in this client.
        if (isGameOver) return

        incWonGame(winner.id)
        incGamesPlayed(winner.id)

        // resetGame clears isGameOver, which is set to true again only at the end of this method.
        resetGame()
        // A missing balance counts as 0; for example, 100 coins with wonAmount 50 becomes 150.
        coins(winner.id).runTransaction { it.value = (it.value as Long? ?: 0) + wonAmount }

        for (player in losers) {
            setLostBet(player.id, lostAmount)
        }

        isGameOver = true
    }

    fun resetGame() {
        // Restores lobby state: placeholder lists, not full, no cards dealt, and a fresh
        // timestamp. None of these writes is awaited.
        isGameOver = false
        gameRef(gameId)?.child(Constants.playAgainIds)?.setValue(listOf("none"))
        gameRef(gameId)?.child("full")?.setValue(false)
        gameRef(gameId)?.child("readyIds")?.setValue(listOf("none"))
        gameRef(gameId)?.child("distributedEvent")?.setValue(false)
        gameRef(gameId)?.updateChildren(
            mapOf("timestamp" to ServerValue.TIMESTAMP)
        )
    }

    suspend fun incWonGame(id: String) {
        // A read followed by a separate write, not a transaction; a missing count starts at 0, so
        // null becomes 1.
        val prevValue = gamesWon(id).getSingleValue().value as Long?
        val newValue = prevValue ?: 0
        gamesWon(id).setValue(newValue + 1)
    }

    suspend fun incGamesPlayed(id: String) {
        val prevValue = gamesPlayed(id).getSingleValue().value as Long?
        val newValue = prevValue ?: 0
        gamesPlayed(id).setValue(newValue + 1)
    }

    suspend fun setLostBet(playerId: String, lostAmount: Long) {
        // Subtracts from a balance that counts as 0 when missing, so a missing balance with
        // lostAmount 30 becomes -30; the loser's games-played count is then incremented.
        coins(playerId).runTransaction { it.value = (it.value as Long? ?: 0) - lostAmount }
        incGamesPlayed(playerId)
    }

    fun observeSpeech(liveData: MutableLiveData<Speech>) {
        val speechListener = SpeechListener(liveData)

        gameRef(gameId)?.child("speech")?.addValueEventListener(speechListener)
        listeners.add(
            ListenerModel(
                speechListener,
                gameRef(gameId)?.child("speech")
            )
        )
    }

    fun saySomething(message: String) {
        // Overwrites the single speech value, so observers see only the latest message.
        gameRef(gameId)?.child("speech")?.setValue(Speech(message, myUid()))
    }

    fun observePlayAgain(liveData: MutableLiveData<ArrayList<String>>) {
        val playAgainListener = PlayAgainListener(liveData)

        // The reference is resolved once and used for both the listener and its record.
        val ref = gameRef(gameId)?.child(Constants.playAgainIds)

        ref?.addValueEventListener(playAgainListener)
        listeners.add(
            ListenerModel(
                playAgainListener,
                ref
            )
        )
    }

    fun playAgain() {
        isGameOver = false

        gameRef(gameId)?.child(Constants.playAgainIds)
            ?.runTransaction(object : Transaction.Handler {
                override fun doTransaction(mutableData: MutableData): Transaction.Result {
                    // Appends this uid, then drops duplicates and the "none" placeholder. For
                    // example, ["none", B] becomes [B, me].
                    val players =
                        mutableData.value as java.util.ArrayList<String?>?
                    players?.add(myUid())

                    mutableData.value = players?.distinct()?.filter { it != "none" }

                    return Transaction.success(mutableData)
                }

                override fun onComplete(
                    databaseError: DatabaseError?,
                    b: Boolean,
                    dataSnapshot: DataSnapshot?
                ) {
                    // Transaction completed
                    Log.d(TAG, "postTransaction:onComplete:" + databaseError?.details)
                }
            })
    }
}
