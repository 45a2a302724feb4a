/*
 * Holds one game's shared state (the deck as ints, player id and nick maps, turn, ready and
 * play-again lists, rules, timestamp) in a form that Firebase database mapping can fill and that
 * can travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and encoding. Lists
 * and maps go as a count followed by their elements. String lists use the platform list helpers,
 * and booleans go as 1 or 0.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties

/**
 * Unknown keys in a database snapshot are skipped during mapping. Every constructor parameter has
 * a default, so a no-argument constructor exists for that mapping.
 */
@IgnoreExtraProperties
data class GameDto(
        var gameId: String = "",
        var deck:ArrayList<Int> = ArrayList() ,
        var playerIds:HashMap<String,String> = HashMap(),
        var playerNicks:HashMap<String,String> = HashMap(),
        var totalPlayers: Int = 0,
        var bet: Long = 0,
        var gameCode: String? = null,
        var playerTurn: String = "",
        var readyIds :ArrayList<String> = ArrayList(),
        var playAgainIds :ArrayList<String> = ArrayList(),
        var full: Boolean = false,
        var rules: ArrayList<Int> = ArrayList(),
        var timestamp: Long = 0,
        var distributedEvent: Boolean = false

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameDto> = object : Parcelable.Creator<GameDto> {
            override fun createFromParcel(parcel: Parcel): GameDto {
                // Every read must mirror writeToParcel's order, because a shift on one side
                // corrupts every later value.
                val gameId = parcel.readString()

                val deck = ArrayList<Int>()
                // The count comes first, so a deck [5, 12] arrives as 2, 5, 12.
                var size = parcel.readInt()
                for (i in 0 until size) {
                    deck.add(parcel.readInt())
                }

                val playerIds = HashMap<String, String>()
                size = parcel.readInt()
                for (i in 0 until size) {
                    // Key is read before value, matching the writer. The !! throws if a null
                    // string arrives.
                    playerIds.put(parcel.readString()!!, parcel.readString()!!)
                }

                val playerNicks = HashMap<String, String>()
                size = parcel.readInt()
                for (i in 0 until size) {
                    playerNicks.put(parcel.readString()!!, parcel.readString()!!)
                }

                val totalPlayers = parcel.readInt()
                val bet = parcel.readLong()
                // gameCode is nullable, so it is passed on without !!.
                val gameCode = parcel.readString()
                val playerTurn = parcel.readString()


                // Pairs with writeStringList, which writes its own length prefix.
                val readyIds = parcel.createStringArrayList()

                val playAgainIds = parcel.createStringArrayList()

                // Any non-zero int reads as true.
                val full = parcel.readInt() != 0


                val rules = ArrayList<Int>()
                size = parcel.readInt()
                for (i in 0 until size) {
                    rules.add(parcel.readInt())
                }
                val timestamp = parcel.readLong()
                val distributedEvent = parcel.readInt() != 0
                // gameId, playerTurn and both string lists are non-null parameters, so a null read
                // fails here with an exception.
                return GameDto(gameId!!, deck, playerIds, playerNicks,totalPlayers,
                        bet,gameCode,playerTurn!!,readyIds!!, playAgainIds!!, full, rules, timestamp, distributedEvent)
            }

            override fun newArray(size: Int): Array<GameDto?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format. A new field must be added at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameId)

        parcel.writeInt(deck.size)
        for (card in deck) {
            parcel.writeInt(card)
        }

        parcel.writeInt(playerIds.size)
        // Entries are written in HashMap iteration order, each as key then value.
        for ((key, value) in playerIds) {
            parcel.writeString(key)
            parcel.writeString(value)
        }

        parcel.writeInt(playerNicks.size)
        for ((key, value) in playerNicks) {
            parcel.writeString(key)
            parcel.writeString(value)
        }

        parcel.writeInt(totalPlayers)
        parcel.writeLong(bet)
        parcel.writeString(gameCode)
        parcel.writeString(playerTurn)

        parcel.writeStringList(readyIds)

        parcel.writeStringList(playAgainIds)

        parcel.writeInt(if (full) 1 else 0)

        parcel.writeInt(rules.size)
        for (rule in rules) {
            parcel.writeInt(rule)
        }
        parcel.writeLong(timestamp)
        parcel.writeInt(if (distributedEvent) 1 else 0)
    }


}
