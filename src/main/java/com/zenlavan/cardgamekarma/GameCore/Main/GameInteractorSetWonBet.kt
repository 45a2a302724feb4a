/*
 * Splits the players into the winner and the rest by game index, then passes both groups and the
 * bet amounts to the repository.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.network.DtoModels.Player

suspend fun setWonBet(
    playerList: ArrayList<Player>,
    interactor: GameInteractor,
    amountToWin: Long,
    roundMaxBet: Long,
    whoWon: Int
) {
    // first throws NoSuchElementException if no player has index whoWon; if several do, the
    // earliest in the list is taken.
    val player = playerList.first { it.gameIndex == whoWon }
    val otherPlayers = playerList.filter { it.gameIndex != whoWon }
    interactor.repo.setWonBet(player,otherPlayers,amountToWin,roundMaxBet)
}
