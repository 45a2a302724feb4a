/*
 * Catches exceptions that escape coroutines in the context it is installed in and only prints
 * their stack traces, without rethrowing them or recovering.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class GameInteractorExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
