package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.utils.CardLogicHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CardViewAddedToPileAction(private val controller: GameController,
                                private val card: PlayerCardView) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        if (controller.checkCardAdding(card)) {
            controller.drawCard(controller.myIndex, true)
            withContext(Dispatchers.Main, ResetCardProcessing(controller))
            return
        }
        if (!CardLogicHelper.isLastCard5(controller.pileCards, controller.rules)) {
            // A true winner check returns at once, so no draw is made and endTurn is never called.
            if (controller.checkIfWinner(controller.myIndex)) {
                return
            }
            withContext(Dispatchers.Main, DrawAndEndTurn(controller))
        } else {
            // A 5 on top of the pile: draw and keep the turn
            withContext(Dispatchers.Main, DrawCardAction(controller))
            if (CardLogicHelper.getHandCards(controller.playerCards, controller.myIndex).isEmpty()) {
                controller.myObserver.makeTableUpCardsMoveable(true)
                controller.myObserver.makeTableDownCardsMoveable(true)
            }

            if (controller.checkIfWinner(controller.myIndex)) {
                // The interactor is told of the next player only outside bot games, and the safe
                // call skips it when interactor is null.
                if (!controller.isBotGame) {
                    controller.interactor?.setNextPlayerTurn(controller.nextId())
                }
                return
            }

            withContext(Dispatchers.Main, ResetAndStartMyTurn(controller))
        }
    }
}
