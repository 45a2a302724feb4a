/*
 * Holds a player, possibly null, paired with an integer message code.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import com.zenlavan.cardgamekarma.network.DtoModels.Player

class AddFriendModel(var friend: Player?, var message: Int) {
}
