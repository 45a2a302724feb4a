/*
 * Supplies a new UserRepository each time it is invoked, as a file-private factory.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.Repositories.UserRepository

private object CreateUserRepository : () -> UserRepository {

    override fun invoke(): UserRepository {
        return UserRepository()
    }
}
