/*
 * Pairs a message text with a player id; both start empty unless the two-argument constructor sets
 * them.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

class Speech() {
    var message: String = ""
    var playerId: String = ""

    constructor(theMessage: String, thePlayerId: String) : this() {
        message = theMessage
        playerId = thePlayerId
    }
}
