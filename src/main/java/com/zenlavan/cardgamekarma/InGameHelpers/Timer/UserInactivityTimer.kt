/*
 * Counts time since the last reset in 5-second steps and calls the callback once the limit for the
 * current mode passes. The limit is 60 seconds in background and 300 seconds in foreground.
 * setBackground restarts the count with the shorter limit, while setForeground only stops it.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Timer

import android.util.Log
import java.util.Timer
import kotlin.concurrent.timer

class UserInactivityTimer {
    var timer: Timer? = null
    var isBackground = false
    var isRunning = false
    var timePassed: Long = 0L
    val checkingPeriod = 5000L

    var allowedTimeOfInactivity = 300000 //5min
    var backgroundInactivity = 60000//1min


    fun startUserInactivityTimer(isEnded: (Boolean) -> Unit) {
        isRunning = true
        timePassed = 0L


        timer("inactivityTimer", false, period = checkingPeriod, initialDelay = checkingPeriod) {
            timePassed += checkingPeriod
            Log.e("time_passed", "$timePassed")
            // The callback fires on every tick past the limit, such as at 60, 65 and 70 seconds in
            // background, until the timer is reset.
            if (!isRunning) cancel() else {
                if (isBackground) {
                    if (timePassed >= backgroundInactivity) {
                        isEnded.invoke(true)
                    }
                } else
                    if (timePassed >= allowedTimeOfInactivity) {
                        isEnded.invoke(true)
                    }
            }

        }.also { timer = it }

    }

    fun setForeground() {
        isBackground = false
        resetTimer()
    }

    fun setBackground(isEnded: (Boolean) -> Unit) {
        isBackground = true
        resetTimer()
        startUserInactivityTimer(isEnded)
    }

    fun resetTimer() {
        isRunning = false
        timer?.cancel()
        timer = null
    }


}
