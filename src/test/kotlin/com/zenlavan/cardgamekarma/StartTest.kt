/*
 * Robolectric tests that seed default shared preferences, start the landing screen through
 * startApp, then check its views, the latest dialog and the activities it starts. Preferences are
 * written with commit() so the values are stored before startApp reads them.
 */
package com.zenlavan.cardgamekarma

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.zenlavan.cardgamekarma.ui.login.LoginActivity
import com.zenlavan.cardgamekarma.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    @Test
    fun startShowsLandingWithItsButtons() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(Constants.GAME_IN_PROGRESS, true).commit()
        val landing = startApp()
        val prefs = PreferenceManager.getDefaultSharedPreferences(landing)
        // The default is true, so this passes only if startup stored false for the flag set above,
        // not if the key is merely absent.
        assertFalse(prefs.getBoolean(Constants.GAME_IN_PROGRESS, true))
        val buttons = listOf(R.id.play_online, R.id.play_offline, R.id.friends, R.id.rules,
            R.id.options, R.id.shop, R.id.profile).map { landing.findViewById<View>(it) }
        buttons.forEach { assertEquals(View.VISIBLE, it.visibility) }
        // signed out: no coins or online count, and the screens that need an account ask for a login
        assertEquals(View.GONE, landing.findViewById<View>(R.id.coins_text).visibility)
        assertEquals(View.GONE, landing.findViewById<View>(R.id.active_players).visibility)
        // While signed out, each of these four clicks must lead to LoginActivity, which follow
        // checks before the next button is tried.
        for (id in listOf(R.id.play_online, R.id.friends, R.id.shop, R.id.profile)) {
            landing.findViewById<View>(id).performClick()
            follow(landing, LoginActivity::class.java)
        }
    }

    @Test
    fun theFifthWinAsksForARatingThatTheCloseIconDismisses() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        prefs.edit().putInt("win_count", 5).commit()
        val landing = startApp()
        val rate = ShadowDialog.getLatestDialog()
        assertEquals("Enjoying the game? Please rate it!", rate.findViewById<TextView>(R.id.title).text.toString())
        rate.findViewById<View>(R.id.close).performClick()
        // Passes only if the dialog is closed and pressed_rate is absent or false.
        assertFalse(rate.isShowing || prefs.getBoolean("pressed_rate", false))
        // Closing must not start any activity.
        assertNull(shadowOf(landing).nextStartedActivity)
    }
}
