package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Draws another card for the given bot player without animation and returns the drawn card.
 */
class BotCardsRedrawAction(private val controller: GameController, private val playerIndex: Int) {
    suspend operator fun invoke(): Int? {
        // Same call as BotCardsDrawAction: no animation, and the result may be null.
        return controller.drawCard(playerIndex, false)
    }
}
