/*
 * Selects which text-input variant a PrivateGameDialog shows.
 */
package com.zenlavan.cardgamekarma.Dialogs

enum class DialogType {
    FORGOT_EMAIL, PRIVATE_GAME_CODE, CHANGE_NICK
}
