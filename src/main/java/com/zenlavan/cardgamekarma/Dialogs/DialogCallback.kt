/*
 * Callback for a dialog's create-game and join button presses.
 */
package com.zenlavan.cardgamekarma.Dialogs

interface DialogCallback {
    fun onCreateGamePress()
    fun onJoinPress()
}
