package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.Constants

/**
 * Applies an opponent's card from a remote event to the pile.
 * 
 * Gives the local player the turn when they are next and have not won yet, then logs the observer state.
 */
suspend fun GameController.processGameEvent(event: GameEvent, card: Card) {
    val opponentIndex = event.playerId.gameIndex()

    // An automatic play keeps the turn from passing to the local player.
    val wasAutomatic = opponentCardToPileLogic(opponentIndex, card)

    val nextIndex = CardLogicHelper.getNextOnlinePlayerIndex(
        players,
        event.playerId.gameIndex(),
        opponentsCount,
        winners
    )

    // A last card of 5 under the rules also keeps the turn from the local player.
    val isMyTurnNow =
        !CardLogicHelper.isLastCard5(pileCards, rules) && !wasAutomatic && nextIndex == myIndex

    val winnerIds = winners.map { it.id }
    if (isMyTurnNow && Constants.myUid() !in winnerIds) {
        // A ONE_OF_MANY card does not hand the local player the turn.
        if (card.cardState != CardState.ONE_OF_MANY) {
            interactor?.setMyTurn()
        }
    }

    myObserver.log()
}
