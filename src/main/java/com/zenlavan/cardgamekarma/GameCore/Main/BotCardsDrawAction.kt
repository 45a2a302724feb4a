package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Draws a card for the given bot player without animation and returns the drawn card.
 */
class BotCardsDrawAction(private val controller: GameController, private val playerIndex: Int) {
    suspend operator fun invoke(): Int? {
        // Passing false skips the draw animation, and the result is null when the draw yields no
        // card.
        return controller.drawCard(playerIndex, false)
    }
}
