package com.zenlavan.cardgamekarma.network.DtoModels

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * Unknown database fields are skipped instead of failing deserialization; defaults allow the
 * no-arg construction it needs. Serializable so a Parcel can carry it (PlayerInGame).
 */
@IgnoreExtraProperties
class Card(var value: Int = 0,
           var handCard: Boolean = false,
           var cardState: CardState = CardState.DEFAULT,
           var upsideDown: Boolean = false) : Serializable {

    /**
     * Field-name keys for building database paths or update maps, matching the constructor
     * property names.
     */
    companion object {
        var value = "value"
        var handCard = "handCard"
        var cardState = "cardState"
        var upsideDown = "upsideDown"
    }
}
