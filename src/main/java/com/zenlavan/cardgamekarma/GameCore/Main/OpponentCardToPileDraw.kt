/*
 * Delegates to drawCard with the flag false, returning its possibly null Int.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

internal suspend fun GameController.opponentCardToPileDraw(index: Int): Int? =
    drawCard(index, false)
