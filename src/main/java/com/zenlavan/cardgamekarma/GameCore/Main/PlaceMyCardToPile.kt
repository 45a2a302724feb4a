/*
 * Passes one of my placed card views to the my-side observer's onMyCardPlacedToPile, keeping only
 * the controller and that card view.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

import kotlinx.coroutines.CoroutineScope

class PlaceMyCardToPile(private val controller: GameController, private val card: PlayerCardView) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        controller.myObserver.onMyCardPlacedToPile(card)
    }
}
