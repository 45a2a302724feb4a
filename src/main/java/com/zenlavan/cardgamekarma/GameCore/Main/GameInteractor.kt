/*
 * Sits between the game screens and GameRepository: screens call its methods to join, create,
 * leave and play a game, and it forwards each call to the repository. Game state from the
 * repository arrives through the MutableLiveData fields, which the observe methods hand to the
 * repository; observeAll hands over all of them except the deck. Some repository calls are suspend
 * functions the caller must run in a coroutine, some are launched here on the shared IO scope, and
 * the rest are called directly. leaveGame clears most of this LiveData and asks the repository to
 * drop its listeners.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import androidx.lifecycle.MutableLiveData
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.Models.AddRemovePlayer
import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.GameEventType
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.DtoModels.Speech
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.utils.Constants
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameInteractor(var repo : GameRepository) {
    var opponentsCount = 2

    // Catches exceptions thrown by coroutines launched in this interactor
    val handler = CoroutineExceptionHandler { _, e -> e.printStackTrace() }

    // A supervisor, so one failed launch does not cancel the later ones.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set only by getDeck, which switches to the main thread before writing it.
     */
    var deckLiveData = MutableLiveData<ArrayList<Int>>()
    var speechLiveData = MutableLiveData<Speech>()
    var playAgainLiveData = MutableLiveData<ArrayList<String>>()

    var gameEventLiveData = MutableLiveData<GameEvent>()
    var joinGameLiveData = MutableLiveData<JoinGameEvent>()
    var otherPlayerJoinedLiveData = MutableLiveData<AddRemovePlayer>()
    var playerReadyLiveData = MutableLiveData<ArrayList<String>>()
    var playerCardsDistributedLiveData = MutableLiveData<HashMap<String,ArrayList<Card>>>()
    var playerTurnLiveData = MutableLiveData<String>()



    fun joinGame(model: GameDto){
        repo.joinGame(model,joinGameLiveData)
    }

    fun observeReadyPlayer(){
        repo.observeReadyPlayer(playerReadyLiveData)
    }
    fun observeJoinedPlayer(){
        repo.observeJoinedPlayer(otherPlayerJoinedLiveData)
    }
    fun observePlayAgain(){
        repo.observePlayAgain(playAgainLiveData)
    }
    fun playAgain() {
        repo.playAgain()
    }
    fun observeAll() {
        // Each call passes one LiveData to a matching repository observe method, so the screen
        // must call this before those fields receive anything.
        observeJoinedPlayer()
        observeReadyPlayer()
        observeGameEvents()
        observePlayerTurn()
        observeCardsDistributed()
        observeSpeech()
        observePlayAgain()
    }
    fun leaveGame(bet: Long) {
        // Setting LiveData.value directly needs the main thread, so leaveGame must be called from
        // it; speech, ready and play-again data are left as they are.
        gameEventLiveData.value = null
        joinGameLiveData.value = null
        otherPlayerJoinedLiveData.value = null
        playerCardsDistributedLiveData.value = null
        playerTurnLiveData.value = null
        deckLiveData.value = null

        repo.removeAllListeners()

        // Runs on the IO scope after listeners are removed, so leaving does not block the caller;
        // any exception is printed by the handler rather than crashing the app.
        scope.launch(handler) {
            repo.leaveGame(bet)
        }
    }
    fun setReadyForGame(){
        repo.setReady()
    }
    fun observeCardsDistributed(){
        repo.onPlayerCardsDistributed(playerCardsDistributedLiveData)
    }
    fun observeSpeech(){
        repo.observeSpeech(speechLiveData)
    }

    fun getDeck(){
        // The deck is fetched on the IO dispatcher, and withContext(Main) is needed because
        // setting value from a background thread throws.
        scope.launch(handler) {
            val deck = repo.getDeck()
            withContext(Dispatchers.Main){
                deckLiveData.value = deck
            }
        }
    }

    fun setNextPlayerTurn(playerId: String){
        repo.setPlayerTurn(playerId)
    }

    fun setMyTurn() {
        // The !! throws NullPointerException when no user id is available, before any turn is
        // written.
        val myId = Constants.myUid()!!
        repo.setPlayerTurn(myId)
    }

    fun observePlayerTurn() {
        repo.observePlayerTurn(playerTurnLiveData)
    }

    // Id of the player at the given game index
    fun ArrayList<Player>.id(playerIndex: Int): String {
        // first throws NoSuchElementException when no player has that gameIndex, so callers must
        // pass an index present in the list.
        return first { it.gameIndex == playerIndex }.id
    }

    // Queue number of the player at the given game index
    fun ArrayList<Player>.queueNr(playerIndex: Int): Int {
        return first { it.gameIndex == playerIndex }.queueNumber
    }


    suspend fun setGameEvent(players: ArrayList<Player>, playerIndex : Int, event : GameEventType) {
        val gameEvent = GameEvent()
        gameEvent.event = event
        repo.setGameEvent(gameEvent)
    }


    /**
     * Copies the card's hand flag, value and state into a cardAdded event, so the written event
     * mirrors the card exactly.
     */
    suspend fun cardAddedEvent(card: Card) {
        val gameEvent = GameEvent()
        gameEvent.handCard = card.handCard
        gameEvent.event = GameEventType.cardAdded
        gameEvent.cardValue = card.value
        gameEvent.cardState = card.cardState
        repo.setGameEvent(gameEvent)
    }

    suspend fun cardAddedEvent(card: PlayerCardView) {
        val gameEvent = GameEvent()
        // A view that is not a table card counts as a hand card, and the state is always
        // UPSIDE_DOWN_ALLOWED whatever the view shows, unlike the Card overload, which copies the
        // card's own state.
        gameEvent.handCard = !card.isTableCard
        gameEvent.event = GameEventType.cardAdded
        gameEvent.cardValue = card.cardValue
        gameEvent.cardState = CardState.UPSIDE_DOWN_ALLOWED
        repo.setGameEvent(gameEvent)
    }


    fun observeGameEvents() {
        repo.observeGameEvents(gameEventLiveData)
    }

    suspend fun setBlockedPlayer(players: ArrayList<Player>, blockIndex: Int) {
        // A blockIndex of -1 writes an empty string with no player lookup; for example, blockIndex
        // 3 writes the id of the player whose gameIndex is 3.
        repo.setBlockedPlayer(
            if (blockIndex == -1) ""
            else players.id(blockIndex)
        )
    }

    suspend fun getBlockedPlayer() : String {
        return repo.getBlockedPlayer()
    }

    suspend fun createGame(gameData: GameData, rules: ArrayList<Int>) {
        repo.createGame(gameData, rules)
    }


    suspend fun setPlayerCards(cardsForSync: HashMap<String, ArrayList<Card>>, deck: ArrayList<Int>) {
        repo.setPlayerCards(cardsForSync, deck)
    }

    fun setGameFull(isFull: Boolean) {
        // Launched so the caller need not be in a coroutine; the caller gets neither result nor
        // error, and failures only reach the handler.
        scope.launch(handler) {
            repo.setGameFull(isFull)
        }
    }

    fun deleteGame() {
        repo.deleteGame()
    }

    fun setWonBet(
        players: ArrayList<Player>,
        wonIndex: Int,
        wonAmount: Long,
        lostAmount: Long
    ) {
        scope.launch(handler) {
            // this@GameInteractor is needed because inside launch this is the coroutine scope; the
            // arguments go to the setWonBet overload that takes the interactor, with wonIndex
            // moved to the end.
            setWonBet(players,this@GameInteractor,wonAmount, lostAmount, wonIndex)
        }
    }

    fun saySomething(message: String) {
        repo.saySomething(message)
    }


}
