// Stand-in for Play Games' Games, AchievementsClient and GamesClient
// (com.google.android.gms:play-services-games), which no registry here serves. Plain stand-in: no
// Google account is ever signed in, so these clients are never reached with a real account; they
// accept calls and send nothing, and the achievements screen is not available.
package com.google.android.gms.games

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Games {
    @JvmStatic
    fun getAchievementsClient(context: Context, account: GoogleSignInAccount) = AchievementsClient()

    @JvmStatic
    fun getGamesClient(context: Context, account: GoogleSignInAccount) = GamesClient()
}

class AchievementsClient internal constructor() {
    /** Nothing is sent: there is no Play Games account. */
    fun increment(id: String, numSteps: Int) {}

    /** Nothing is sent: there is no Play Games account. */
    fun unlock(id: String) {}

    /**
     * Always fails with SIGN_IN_REQUIRED here, where the real client gives the achievements screen
     * intent.
     */
    val achievementsIntent: Task<Intent>
        get() = Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
}

class GamesClient internal constructor() {
    /** No Play Games popups are ever shown, so the view is not kept. */
    fun setViewForPopups(view: View): Task<Void> = Tasks.forResult<Void>(null)
}
