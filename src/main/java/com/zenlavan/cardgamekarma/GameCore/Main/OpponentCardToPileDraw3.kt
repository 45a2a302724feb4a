package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Same call as opponentCardToPileDraw and the Draw6 variant; the false flag is passed to drawCard.
 */
internal suspend fun GameController.opponentCardToPileDraw3(index: Int): Int? =
    drawCard(index, false)
