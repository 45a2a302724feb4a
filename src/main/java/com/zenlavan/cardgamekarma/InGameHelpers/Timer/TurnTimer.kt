/*
 * Drives a single turn countdown that lowers a progress bar by 5 every 2.5 seconds. A full bar of
 * 100 empties after 20 ticks, which is 50 seconds, and then reports the end. killTurnTimer stops
 * it through the shared isRunning flag and the stored Timer.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Timer

import android.util.Log
import android.widget.ProgressBar
import java.util.Timer
import kotlin.concurrent.timer

class TurnTimer {
    var timer: Timer? = null
    var isRunning = false


    fun startTurnTimer(progressBar: ProgressBar, isEnded: (Boolean) -> Unit) {
        isRunning = true
        progressBar.progress = 100
        val checkingPeriod = 2500L
        timer("timer", false, initialDelay = 0L, period = checkingPeriod) {
            Log.e("starting_timer", "timer")

            // Once progress hits zero, the task keeps ticking but does nothing, so isEnded is
            // called only once per run.
            if (progressBar.progress > 0) {
                Log.d("progress", "minus5")
                Log.d("isRunning", isRunning.toString())
                if (!isRunning) {
                    cancel()
                } else {
                    progressBar.progress -=5
                    if (progressBar.progress <= 0) {
                        Log.d("progress", "ended")
                        isEnded(true)
                    }
                }
            }

        }.also { timer = it }
    }

    // kill timer and reset progressbar status
    fun killTurnTimer(bars: List<ProgressBar>) {
        isRunning = false
        timer?.cancel()
        timer = null
        bars.forEach {
            it.progress = 0
        }
    }
}
