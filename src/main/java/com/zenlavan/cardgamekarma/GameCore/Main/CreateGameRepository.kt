/*
 * Supplies a new GameRepository each time it is invoked, as a file-private factory.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.Repositories.GameRepository

private object CreateGameRepository : () -> GameRepository {

    override fun invoke(): GameRepository {
        return GameRepository()
    }
}
