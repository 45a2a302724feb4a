/*
 * Gathers the turn, inactivity and ready timers behind one object, each resolved lazily through
 * Koin injection.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Timer

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TimerFacade: KoinComponent {
    val turnTimer: TurnTimer by inject()
    val inactivityTimer: UserInactivityTimer by inject()
    val readyTimer: ReadyTimer by inject()

}
