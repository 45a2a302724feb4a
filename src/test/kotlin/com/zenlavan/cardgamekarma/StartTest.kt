package com.zenlavan.cardgamekarma

import android.view.View
import androidx.preference.PreferenceManager
import com.zenlavan.cardgamekarma.ui.login.LoginActivity
import com.zenlavan.cardgamekarma.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {
    @Test
    fun startShowsLandingWithItsButtons() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(Constants.GAME_IN_PROGRESS, true).commit()
        val landing = startApp()
        val prefs = PreferenceManager.getDefaultSharedPreferences(landing)
        assertFalse(prefs.getBoolean(Constants.GAME_IN_PROGRESS, true))
        val buttons = listOf(R.id.play_online, R.id.play_offline, R.id.friends, R.id.rules,
            R.id.options, R.id.shop, R.id.profile).map { landing.findViewById<View>(it) }
        buttons.forEach { assertEquals(View.VISIBLE, it.visibility) }
        // signed out: no coins or online count, and the screens that need an account ask for a login
        assertEquals(View.GONE, landing.findViewById<View>(R.id.coins_text).visibility)
        assertEquals(View.GONE, landing.findViewById<View>(R.id.active_players).visibility)
        for (id in listOf(R.id.play_online, R.id.friends, R.id.shop, R.id.profile)) {
            landing.findViewById<View>(id).performClick()
            follow(landing, LoginActivity::class.java)
        }
    }
}
