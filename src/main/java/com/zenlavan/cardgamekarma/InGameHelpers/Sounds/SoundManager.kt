/*
 * Plays one-shot sound effects from raw resources, gated by a "sounds" preference. Each effect
 * method creates a new MediaPlayer and stores it in mediaPlayer. It registers a listener that
 * releases the player when playback completes, then calls start(). start() depends on that field
 * having just been set.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Sounds

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer

import com.zenlavan.cardgamekarma.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SoundManager(var context: Context): KoinComponent {
    /**
     * Holds only the most recently created player; each effect call overwrites it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Resolved lazily by Koin on first access, which happens in the first start() call.
     */
    val prefs: SharedPreferences by inject()
    fun pop() {
        // MediaPlayer.create returns null if the player cannot be created, in which case the safe
        // calls below do nothing.
        mediaPlayer = MediaPlayer.create(context, R.raw.pop)
        mediaPlayer?.setOnCompletionListener {
            it.release()
        }
        start()
    }

    fun swish() {
        mediaPlayer = MediaPlayer.create(context, R.raw.swish)
        mediaPlayer?.setOnCompletionListener {
            it.release()
        }
        start()
    }

    fun win() {
        mediaPlayer = MediaPlayer.create(context, R.raw.win_sound)
        mediaPlayer?.setOnCompletionListener {
            it.release()
        }
        start()

    }

    fun lose() {
        mediaPlayer = MediaPlayer.create(context, R.raw.lose_sound)
        mediaPlayer?.setOnCompletionListener {
            it.release()
        }
        start()
    }

    fun tuck() {
        mediaPlayer = MediaPlayer.create(context, R.raw.tuck)
        mediaPlayer?.setOnCompletionListener {
            it.release()
        }
        start()
    }

    private fun start() {
        // A missing key counts as enabled. When sound is off, the new player is released unplayed
        // and the field is cleared.
        if (prefs.getBoolean("sounds", true))
            mediaPlayer?.start()
        else {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
}
