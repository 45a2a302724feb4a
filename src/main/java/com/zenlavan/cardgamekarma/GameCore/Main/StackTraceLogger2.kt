/*
 * Behaves exactly like StackTraceLogger, printing the throwable's stack trace to standard error.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

object StackTraceLogger2 : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
