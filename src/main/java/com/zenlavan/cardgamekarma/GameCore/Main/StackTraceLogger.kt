/*
 * Error handler that prints the given throwable's stack trace to standard error.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

object StackTraceLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
