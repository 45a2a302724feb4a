/*
 * Holds mutable game settings, defaulting to an empty code and zeros.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

data class GameData(
    var gameCode: String = "",
    var totalPlayerCount: Int = 0,
    var bet: Long = 0
)
