/*
 * Resolves a TimerFacade from the Koin scope of the given Android component, passing through the
 * optional qualifier and parameters.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.content.ComponentCallbacks
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.TimerFacade
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class TimerFacadeInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> TimerFacade {

    override fun invoke(): TimerFacade {
        // Each invocation performs a fresh scope lookup, since this class stores no result.
        return callbacks.getKoinScope()
            .get(TimerFacade::class, qualifier, parameters)
    }
}
