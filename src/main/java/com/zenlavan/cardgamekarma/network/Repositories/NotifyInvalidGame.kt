/*
 * Posts a default join event with isValidGame set to false, so observers see the game as unusable.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.Models.JoinGameEvent

fun notifyInvalidGame(liveData: MutableLiveData<JoinGameEvent>) {
    liveData.value = JoinGameEvent().apply { isValidGame = false }
}
