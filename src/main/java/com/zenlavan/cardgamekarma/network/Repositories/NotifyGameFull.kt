/*
 * Posts a join event that carries only the game-full message resource; setting the value needs the
 * main thread.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.Models.JoinGameEvent
import com.zenlavan.cardgamekarma.R

fun notifyGameFull(liveData: MutableLiveData<JoinGameEvent>) {
    liveData.value = JoinGameEvent().apply { message = R.string.game_is_full }
}
