/*
 * Runs the take-all-pile-cards move on the main thread, with the take button disabled while it
 * runs.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TakeAllPileCardsAction(
    private val activity: GameActivity
) {

    suspend fun run() {
        // Main is needed because binding views may only be touched on the UI thread.
        withContext(Dispatchers.Main) {
            activity.binding.take.isEnabled = false
            activity.controller.takeAllPileCards()
            activity.binding.take.isEnabled = true
        }
    }
}
