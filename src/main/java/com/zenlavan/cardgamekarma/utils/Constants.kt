package com.zenlavan.cardgamekarma.utils

import android.net.Uri
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.google.firebase.auth.FirebaseAuth

object Constants {
    /**
     * Preferences key: true while a game screen is open, so invitations are not notified then.
     */
    const val GAME_IN_PROGRESS = "game_in_progress"
    const val playAgainIds = "playAgainIds"
    /**
     * A packaged drawable as an android.resource uri, so it can go wherever an icon URL string is
     * expected.
     */
    const val defaultIconUrl = "android.resource://com.zenlavan.cardgamekarma/drawable/icon_02"
    const val reportEmail = "support@example.com"

    /**
     * Bets on the create-game slider and the minimum bets in the options, lowest first.
     */
    val betList = listOf(100, 200, 300, 500, 1000, 2000, 5000, 10000, 25000, 50000, 100000)

    /**
     * The signed-in player's uid, or "you" when nobody is signed in (offline play).
     */
    fun myUid(): String = FirebaseAuth.getInstance().currentUser?.uid ?: "you"

    /**
     * Also "you" for a signed-in user without a display name.
     */
    fun myNickname(): String = FirebaseAuth.getInstance().currentUser?.displayName ?: "you"

    /**
     * null when signed out or when the account has no photo.
     */
    fun myIcon(): Uri? = FirebaseAuth.getInstance().currentUser?.photoUrl

    /**
     * Fresh bot players on every call, since callers set their seat index on them.
     */
    fun bots(): List<Player> = listOf("Alex", "Maya", "Leo", "Nora").mapIndexed { i, nick ->
        Player("bot$i").apply { name = nick; iconRes = R.drawable.icon_02 }
    }
}
