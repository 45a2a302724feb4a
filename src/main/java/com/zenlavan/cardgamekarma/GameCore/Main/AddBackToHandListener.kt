/*
 * Handles an add-back-to-hand bus event by first returning my card views to their original
 * positions, then bringing them to the front; the event's contents are never read.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.Rx.RxBusEvent

class AddBackToHandListener(private val controller: GameController) : Function1<RxBusEvent.AddBackToHandEvent, Unit> {
    override fun invoke(event: RxBusEvent.AddBackToHandEvent) {
        controller.myObserver.bringCardsToOriginalPos()
        controller.myObserver.bringCardsToFront()
    }
}
