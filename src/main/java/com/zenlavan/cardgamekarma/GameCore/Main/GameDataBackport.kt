/*
 * Declares an empty class with no fields or behavior.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

class GameDataBackport
