/*
 * Pairs a game id with a player id and name, plus a timestamp.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

class Invitation (
        var gameId: String = "",
        var playerId: String = "",
        var name: String = "",
        var timeStamp: Long = 0L
)
