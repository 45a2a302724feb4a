package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.utils.Constants
import com.google.firebase.database.MutableData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameRepository.joinGameTransaction(
    mutableData: MutableData,
    repository: GameRepository,
    liveData: MutableLiveData<JoinGameEvent>
) {
    // A game node that cannot be read as GameDto ends the join without posting any event.
    val game = mutableData.getValue(GameDto::class.java) ?: return

    val seated = HashMap(game.playerIds)

    // A full game is reported before any seat is taken, and nothing is written back.
    if (game.full) {
        withContext(Dispatchers.Main) { notifyGameFull(liveData) }
        return
    }

    // Takes the lowest free seat; keys carry the same trailing space, e.g. seat 0 is "0 ".
    for (i in 0 until game.totalPlayers) {
        if (game.playerIds[i.toString() + " "] == null) {
            game.playerIds[i.toString() + " "] = Constants.myUid()
            game.playerNicks[i.toString() + " "] = Constants.myNickname()
            break
        }
    }

    // check if full
    if (game.totalPlayers <= game.playerIds.size) {
        game.full = true
    }

    // The seat goes into the transaction's data before the first suspension, so it is committed
    // with the transaction; then the players seated before are read and the join is reported.
    mutableData.value = game

    val otherPlayers = ArrayList<Player>()
    // Keys are seat numbers with a trailing space, so they are trimmed before parsing, e.g. "2 "
    // gives queue number 2.
    seated.forEach {
        repository.getPlayer(it.value).apply {
            this.id = it.value
            this.queueNumber = it.key.trim().toInt()
            otherPlayers.add(this)
        }
    }

    withContext(Dispatchers.Main) { notifyGameJoined(liveData, otherPlayers, game) }
}
