/*
 * Holds one mutable JoinGameEvent under its own distinct class type.
 */
package com.zenlavan.cardgamekarma.Models

class AddRemovePlayer(var event: JoinGameEvent)
