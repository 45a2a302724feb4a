/*
 * When the app's task is swiped out of recents, leaves the current game with the stored bet on a
 * background coroutine and then stops the service.
 */
package com.zenlavan.cardgamekarma.network.services

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import android.util.Log

import com.zenlavan.cardgamekarma.network.Repositories.GameRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class RemoveFromRecentsService: Service() {

    val repo : GameRepository by inject()
    val prefs: SharedPreferences by inject()

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("gameID", repo.gameId + "  f")
        // This scope is not tied to the service, so the stopSelf call below does not cancel
        // leaveGame.
        CoroutineScope(Dispatchers.IO).launch {
            // A missing "bet" preference passes 0.
            repo.leaveGame(prefs.getLong("bet",0L))
        }
        this.stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

}
