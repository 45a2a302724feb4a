/*
 * Backs the online landing screen by fetching games, coins and active-player counts through the
 * two repositories and publishing each result through its own LiveData. Each fetch runs in
 * viewModelScope with the shared handler. getOpenGame posts the first open game that passes
 * checkLigitGame, which combines preferences read from prefs with the game's fill level, bet, code
 * and age. Private games are looked up by code and posted without filtering.
 */
package com.zenlavan.cardgamekarma.ui.Landing

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenlavan.cardgamekarma.BaseViewModel
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.utils.CalculationUtils
import com.zenlavan.cardgamekarma.utils.Constants
import kotlinx.coroutines.launch

class OnlineLandingViewModel(
    var repo: GameRepository,
    var userRepository: UserRepository
) : BaseViewModel() {

    /**
     * Holds no value until a search finishes, then the chosen open game or an empty GameDto when
     * none qualified.
     */
    var gameLiveData : MutableLiveData<GameDto?> = MutableLiveData()
    var privateGameLiveData : MutableLiveData<GameDto?> = MutableLiveData()

    fun getOpenGame(){
        viewModelScope.launch(handler) {
            var result = repo.getOpenGame()
            for (gameDto in result){
                // Turns false when the game uses rule 3, 5, 8 or 9 while the preference "3" is
                // off, and a false value makes both checkNumberOfPlayers and checkBet reject the
                // game.
                var hasNewOfferRulesToggel = true
                //Check for offer rulses set to false
                for(rule in gameDto.rules){
                    if(rule == 3 ||
                        rule == 5 ||
                        rule == 8 ||
                        rule == 9
                    ){
                        if(!prefs.getBoolean("3",true)) {
                            hasNewOfferRulesToggel = false
                            break
                        }
                    }
                }
                // The first game that passes every filter and does not already list this user's
                // uid is posted, and returning ends the search.
                if (checkLigitGame(
                        hasNewOfferRulesToggel,
                        gameDto
                    ) && !gameDto.playerIds.values.contains(Constants.myUid())
                ) {
                    Log.d("SELECTED_GAME",gameDto.toString())
                    gameLiveData.value = gameDto
                    return@launch
                }
            }
            // Reached when no game qualified, including when the result list is empty.
            gameLiveData.value = GameDto()
        }
    }

    fun getPrivateGames(code: String) {
        viewModelScope.launch(handler){
            privateGameLiveData.value = repo.getPrivateGame(code)
        }
    }

    val coinsLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun coins(){
        viewModelScope.launch(handler) {
            coinsLiveData.value =userRepository.getPlayerCoins(Constants.myUid()).toString()
        }

    }

    val activePlayersLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun activePlayers(){
        viewModelScope.launch(handler) {
            activePlayersLiveData.value =userRepository.getActivePlayers()
        }
    }

    fun observeConnectionState(){
        userRepository.observeConnectionState()
    }


    private fun checkLigitGame(hasNewOfferRulesToggel: Boolean,gameDto: GameDto): Boolean {
        val hasNumberOfPlayers = checkNumberOfPlayers(hasNewOfferRulesToggel,gameDto)
        // A full game is rejected, for example totalPlayers 4 with four entries in playerIds.
        if(gameDto.totalPlayers == gameDto.playerIds.size) return false
        val hasBet = checkBet(hasNewOfferRulesToggel,gameDto)
        val privateGame = gameDto.gameCode != ""
        // Games older than ten minutes are skipped
        val timeNotExpired = CalculationUtils.getUtcMillis() - 600000 <= gameDto.timestamp
        return (timeNotExpired && hasBet && hasNumberOfPlayers && !privateGame)
    }

    private fun checkNumberOfPlayers(hasNewOfferRulesToggel: Boolean,gameDto: GameDto): Boolean {
        // The stored value is a view id, and when nothing is stored R.id.any falls to the else
        // branch, so any player count passes.
        val numOfPlayers = prefs.getInt("searchPlayers",R.id.any)
        val hasNumPlayers =
            when (numOfPlayers) {
                R.id.two -> gameDto.totalPlayers == 2
                R.id.three -> gameDto.totalPlayers == 3
                R.id.four -> gameDto.totalPlayers == 4
                else-> {true}
            }
        if (!hasNumPlayers) return false
        return hasNewOfferRulesToggel
    }

    private fun checkBet(hasNewOfferRulesToggel: Boolean,gameDto: GameDto): Boolean {
        val playerMinBet = prefs.getInt("betAmount", 100)
        // With the default minimum of 100, a bet of 50 is rejected and a bet of 100 passes.
        if (playerMinBet > gameDto.bet.toInt()) return false
        return hasNewOfferRulesToggel
    }
}
