/*
 * Splash entry point that forwards straight to LandingActivity without animation, clears the
 * stored game-in-progress flag, and finishes so it does not stay in the back stack.
 */
package com.zenlavan.cardgamekarma.ui

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.utils.Constants
import com.google.firebase.auth.FirebaseAuth
import org.koin.android.ext.android.inject

class StartActivity : Activity() {

    val prefs: SharedPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)

        FirebaseAuth.getInstance().currentUser

        startActivity(
            Intent(this, LandingActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
        )
        // Runs on every launch of this activity, so any game interrupted earlier is no longer
        // marked as in progress.
        prefs.edit().putBoolean(Constants.GAME_IN_PROGRESS, false).apply()
        finish()
        // Passing zero for both animations suppresses the closing transition, matching
        // NO_ANIMATION on the started intent.
        overridePendingTransition(0, 0)
    }
}
