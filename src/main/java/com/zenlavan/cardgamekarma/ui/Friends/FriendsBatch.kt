/*
 * Bundles a list of players with an optional Firebase snapshot and a boolean flag, all defaulting
 * to empty or false.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.google.firebase.database.DataSnapshot

class FriendsBatch (
    var friends : ArrayList<Player> = arrayListOf(),
    var lastVisible:DataSnapshot? = null,
    var isLastItemReached:Boolean = false
)
