package com.zenlavan.cardgamekarma.GameCore.Main

/**
 * The view is removed from the root layout as the animation's completion step.
 */
internal class SpeechCallback(private val activity: GameActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.hideNavigation();
        // Navigation is hidden even for empty text, but empty text is never shown or sent on.
        if (text.isEmpty())
            return;
        activity.saySometing(activity.opponentsCount, text)
        // The text is sent to the interactor only when one is present; otherwise it is shown
        // locally.
        activity.interactor?.let {
            it.saySomething(text)
        }
    }
}
