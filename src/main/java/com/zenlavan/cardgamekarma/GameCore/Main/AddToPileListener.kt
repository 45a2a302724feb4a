/*
 * Forwards each add-to-pile bus event unchanged to the controller's cardViewAddedToPile and holds
 * no state of its own.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.Rx.RxBusEvent

class AddToPileListener(private val controller: GameController) : Function1<RxBusEvent.AddToPileEvent, Unit> {
    override fun invoke(event: RxBusEvent.AddToPileEvent) {
        controller.cardViewAddedToPile(event)
    }
}
