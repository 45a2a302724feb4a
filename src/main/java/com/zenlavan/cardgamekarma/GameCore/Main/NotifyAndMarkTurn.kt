package com.zenlavan.cardgamekarma.GameCore.Main

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Immediately propagates a player change event to the view layer and secures turn ownership if it matches the current user.
 * 
 * Interacts with the `opponentObserver` to update UI indicators and grants action eligibility when the input matches the local identifier.
 */
internal fun GameController.notifyAndMarkTurn(playerIndex: Int) {
    // The observer is notified for every index, before any turn check.
    opponentObserver.onNumberChanged(playerIndex)
    // Only the local seat also gets myTurn set and the turn ended.
    if (playerIndex == myIndex) {
        isMyTurn = AtomicBoolean(true)
        endTurn()
    }
}
