package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Same call as opponentCardToPileDraw and the Draw3 variant; the false flag is passed to drawCard.
 */
internal suspend fun GameController.opponentCardToPileDraw6(index: Int): Int? =
    drawCard(index, false)
