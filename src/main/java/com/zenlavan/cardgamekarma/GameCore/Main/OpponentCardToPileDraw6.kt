package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Same call as the Draw2 and Draw3 variants; the false flag is passed to drawCard.
 */
internal suspend fun GameController.opponentCardToPileDraw6(index: Int): Int? =
    drawCard(index, false)
