/*
 * Holds one phrase and whether its row is currently selected.
 */
package com.zenlavan.cardgamekarma.Dialogs.Speech

class SpeechModel(var isChecked: Boolean, var text: String)
