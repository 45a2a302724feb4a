/*
 * Runs one countdown per player slot. Each countdown starts a progress bar at 100 and lowers it by
 * 5 every second, so it reaches zero after 20 ticks and then calls the callback. initTimers must
 * run before startTimer or resetTimer. The timersRunning flags let a running task cancel itself.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Timer

import android.content.Context
import android.util.Log
import android.widget.ProgressBar
import java.util.Timer
import kotlin.concurrent.timer

class ReadyTimer {
    var timers = ArrayList<Timer?>()
    var timePassed: Long = 0L
    var timersRunning = ArrayList<Boolean>()
    val checkingPeriod = 1000L
    val allowedTimeOfInactivity = 20000
    lateinit var context: Context

    fun initTimers(opponentCount: Int, context: Context) {
        this.context = context
        timersRunning.clear()
        // The inclusive range creates opponentCount + 1 slots. For example, 3 opponents give
        // indices 0 to 3.
        for (i in 0..opponentCount) {
            timers.add(Timer())
            timersRunning.add(true)
        }
    }

    fun startTimer(progressBar: ProgressBar, playerIndex: Int, isEnded: (Boolean) -> Unit){
        // Cancels any earlier timer for this slot first, so only one task drains the bar. The flag
        // is then set back to true because resetTimer clears it.
        resetTimer(playerIndex)
        timersRunning[playerIndex] = true
        progressBar.progress = 100
        timer("timer",  false,initialDelay = 0L, period = checkingPeriod) {
            if (progressBar.progress > 0) {
                // A flag cleared by resetTimer stops the task on its next tick instead of draining
                // further.
                if (!timersRunning[playerIndex]) cancel()
                else {
                    progressBar.progress -= 5
                    if(progressBar.progress <=0){
                        Log.d("progress", "ended")
                        isEnded(true)
                    }
                }
            }
        }.also { timers[playerIndex] = it }
    }

    fun destroyTimers(){
        timers.forEach {
            it?.cancel()
        }
        timers.clear()
    }

    fun resetTimer(playerIndex: Int){
        try {
            timers[playerIndex]?.cancel()
            timersRunning[playerIndex] = false
        }catch (oob: IndexOutOfBoundsException) {
            oob.printStackTrace()
        }
    }
}
