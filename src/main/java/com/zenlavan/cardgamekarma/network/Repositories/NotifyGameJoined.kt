/*
 * Posts a join event built from the players already seated and the game's seat count, with the
 * game's rules attached, for observers on the main thread.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.Player

fun notifyGameJoined(liveData: MutableLiveData<JoinGameEvent>, otherPlayers: ArrayList<Player>, game: GameDto) {
    liveData.value =
        JoinGameEvent(
            otherPlayers,
            game.totalPlayers
        ).apply { rules = game.rules }
}
