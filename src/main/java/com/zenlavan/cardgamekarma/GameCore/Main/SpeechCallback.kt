package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * Takes the text picked in the speech dialog: shows it in the local player's bubble and sends it
 * to the other players.
 */
internal class SpeechCallback(private val activity: GameActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.hideNavigation();
        // Navigation is hidden even for empty text, but empty text is never shown or sent on.
        if (text.isEmpty())
            return;
        activity.saySomething(activity.opponentsCount, text)
        // The text is sent to the interactor only when one is present; it is shown locally either
        // way.
        activity.interactor?.let {
            it.saySomething(text)
        }
    }
}
