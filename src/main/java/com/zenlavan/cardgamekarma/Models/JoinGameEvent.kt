/*
 * A mutable holder for the joined players, the expected player total and an integer message code,
 * plus a bet, rule codes and a validity flag that starts true.
 */
package com.zenlavan.cardgamekarma.Models

import com.zenlavan.cardgamekarma.network.DtoModels.Player

class JoinGameEvent(var players: ArrayList<Player> = arrayListOf(),
                    var totalPlayers: Int = 0,
                    var message: Int = 0) {

    var bet: Long = 0
    var rules: ArrayList<Int> = arrayListOf()
    var isValidGame: Boolean = true

}
