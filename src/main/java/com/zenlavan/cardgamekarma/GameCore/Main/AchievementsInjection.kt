/*
 * Resolves an Achievements instance from the Koin scope of the given Android component, passing
 * through the optional qualifier and parameters.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import android.content.ComponentCallbacks
import com.zenlavan.cardgamekarma.ui.Profile.Achievements
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AchievementsInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Achievements {

    override fun invoke(): Achievements {
        // Each invocation performs a fresh scope lookup, since this class stores no result.
        return callbacks.getKoinScope()
            .get(Achievements::class, qualifier, parameters)
    }
}
