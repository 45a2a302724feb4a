/*
 * Kinds of GameEvent. none is GameEvent's default.
 */
package com.zenlavan.cardgamekarma.network.DtoModels

enum class GameEventType  {none,blockPlayer,cardAdded,pileToHand, faceDownAddedThenToHand
}
