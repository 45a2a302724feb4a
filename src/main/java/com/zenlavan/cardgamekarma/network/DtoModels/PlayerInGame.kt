/*
 * Holds a player's id and cards and packs them into an Android Parcel; writeToParcel and the
 * parcel constructor must keep the same order, id first and then cards.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

import android.os.Parcel
import android.os.Parcelable

class PlayerInGame() : Parcelable {

    var id: String = ""
    var cards: ArrayList<Card> = ArrayList<Card>()

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()!!
        parcel.readList(cards, javaClass.classLoader)
    }

    constructor(theId: String, theCards: ArrayList<Card>) : this() {
        id = theId
        cards = theCards
    }

    companion object CREATOR : Parcelable.Creator<PlayerInGame> {
        override fun createFromParcel(parcel: Parcel): PlayerInGame {
            return PlayerInGame(parcel)
        }

        override fun newArray(size: Int): Array<PlayerInGame?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The count plus one writeValue per card matches the layout readList expects, so the
        // parcel constructor can rebuild cards from it.
        parcel.writeInt(cards.size)
        for (card in cards) {
            parcel.writeValue(card)
        }
    }

}
