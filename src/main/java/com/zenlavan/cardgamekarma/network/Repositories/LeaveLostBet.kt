/*
 * Records the current user's lost bet only while the game is not over.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import com.zenlavan.cardgamekarma.utils.Constants

suspend fun leaveLostBet(repository: GameRepository, bet: Long) {
    if (!repository.isGameOver) {
        repository.setLostBet(Constants.myUid(), bet)
    }
}
