/*
 * A player profile mapped to the database. Properties marked @get:Exclude (id, queueNumber,
 * gameIndex, iconRes, friends) are left out of writes and exist only in memory.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class Player constructor (
        @get:Exclude var id: String = "",
        var picUrl: String = "",
        @get:Exclude var queueNumber: Int = 0
) {
    var realName: String = ""
    var coins: Long = 0
    var gamesPlayed: Int = 0
    var gamesWon: Int = 0

    @get:Exclude
    var gameIndex: Int = 0
    /**
     * The getter returns realName when it is non-empty, and otherwise returns the value last
     * assigned to name.
     */
    var name: String = realName
        get() = if (realName.isEmpty()) field else realName

    override fun toString(): String {
        return " Player id : $id" +
                " \n name : $name" +
                " \nqueueNumber: $queueNumber" +
                " \ngameIndex: $gameIndex" +
                "\n"
    }

    @get:Exclude
    var iconRes : Int = 0

    @get:Exclude var friends = ArrayList<Player>()
}
