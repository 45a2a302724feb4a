/*
 * Builds and shows the app's modal dialogs and turns each dialog's raw result into a simpler
 * callback for the caller. Every method follows the same sequence: create a fresh dialog with the
 * given context, set its button labels (and, for the text-input variants, a DialogType), then call
 * show with a lambda. That lambda captures the dialog instance, so it can cancel the dialog's
 * inner dialog, which is reached through ?. and may be null. The object keeps no state between
 * calls.
 */
package com.zenlavan.cardgamekarma.Dialogs

import android.content.Context
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.DtoModels.Player

/**
 * Stateless holder, so its functions can be called from any screen that has a Context.
 */
object DialogUtils {

    /**
     * The positive button shows the ok string and the negative one shows cancel.
     */
    fun openPrivateGameDialog(context: Context,addCode: (String) -> Unit) {
        val customModalDialog = PrivateGameDialog(context)
        val cancel = context.getString(R.string.cancel)
        customModalDialog.negativeText = cancel
        val ok = context.getString(R.string.ok)
        customModalDialog.positiveText = ok
        customModalDialog.show(
            { flag: Boolean, code: String ->
                if (flag) {
                    // The dialog is cancelled before the caller's callback runs, so the callback
                    // never sees the dialog still open.
                    customModalDialog.dialog?.cancel()
                    addCode.invoke(code)
                } else {
                    customModalDialog.dialog?.cancel()
                    // Unlike the email and nick variants, a false flag still reports back here,
                    // and it passes an empty string instead of the typed text.
                    addCode.invoke("")
                }
            }
        )
    }

    /**
     * Reuses PrivateGameDialog with the FORGOT_EMAIL type; a false flag only closes the dialog,
     * and the email callback is never invoked.
     */
    fun openForgotEmailDialog(context: Context,email: (String) -> Unit) {
        val customModalDialog = PrivateGameDialog(context)
        val cancel = context.getString(R.string.cancel)
        customModalDialog.negativeText = cancel
        val ok = context.getString(R.string.ok)
        customModalDialog.positiveText = ok
        customModalDialog.type = DialogType.FORGOT_EMAIL
        customModalDialog.show(
            { flag: Boolean, text: String ->
                if (flag) {
                    customModalDialog.dialog?.cancel()
                    email.invoke(text)
                } else {
                    customModalDialog.dialog?.cancel()
                }
            }
        )
    }

    /**
     * Same flow as the forgot-email dialog but with the CHANGE_NICK type; the nick callback fires
     * only on a true flag.
     */
    fun openChangeNickDialog(context: Context,nick: (String) -> Unit) {
        val customModalDialog = PrivateGameDialog(context)
        val cancel = context.getString(R.string.cancel)
        customModalDialog.negativeText = cancel
        val ok = context.getString(R.string.ok)
        customModalDialog.positiveText = ok
        customModalDialog.type = DialogType.CHANGE_NICK
        customModalDialog.show(
            { flag: Boolean, text: String ->
                if (flag) {
                    customModalDialog.dialog?.cancel()
                    nick.invoke(text)
                } else {
                    customModalDialog.dialog?.cancel()
                }
            }
        )
    }

    /**
     * Shows the message with no buttons configured here and no callback, so the caller gets no
     * result.
     */
    fun openItemPurchasedDialog(context: Context,message: String) {
        ItemPurchasedDialog(context).show(message)
    }

    /**
     * Passes the winners, stake, bet and bot-game flag straight through to WinnerDialog and wires
     * up its two callbacks.
     */
    fun createWinnerDialog(
            context: Context,
            winners: ArrayList<Player>,
            stake: Long,
            bet: Long,
            isBotGame: Boolean,
            listener: (Boolean) -> Unit,
            playAgainListener: () -> Unit
    ) {
        val customModalDialog = WinnerDialog(context)
        customModalDialog.show(
                winners,
                stake,
                bet,
                isBotGame,
                { flag: Boolean ->
                    listener.invoke(flag)
                    customModalDialog.dialog?.cancel()
                },
                {
                    playAgainListener.invoke()
                    customModalDialog.dialog?.cancel()
                })
    }

    /**
     * The negative button is labelled "later"; the listener only ever receives true, and declining
     * just closes the dialog silently.
     */
    fun createRateDialog(
            context: Context,
            message: String,
            listener: (Boolean) -> Unit
    ) {
        val customModalDialog = LeaveGameDialog(context)
        customModalDialog.title = message
        val ok = context.getString(R.string.ok)
        val cancel = context.getString(R.string.later)
        customModalDialog.positiveText = ok
        customModalDialog.negativeText = cancel
        customModalDialog.show { flag: Boolean ->
            if (flag) {
                listener.invoke(true)
                customModalDialog.dialog?.cancel()
            } else {
                customModalDialog.dialog?.cancel()
            }
        }
    }

    /**
     * Same one-sided pattern as the rate dialog: only a true flag reaches the listener, here
     * meaning the sign-in button.
     */
    fun createSignInToPlayDialog(
            context: Context,
            message: String,
            listener: (Boolean) -> Unit
    ) {
        val customModalDialog = LeaveGameDialog(context)
        customModalDialog.title = message
        val ok = context.getString(R.string.sign_in)
        val cancel = context.getString(R.string.cancel)
        customModalDialog.positiveText = ok
        customModalDialog.negativeText = cancel
        customModalDialog.show { flag: Boolean ->
            if (flag) {
                listener.invoke(true)
                customModalDialog.dialog?.cancel()
            } else {
                customModalDialog.dialog?.cancel()
            }
        }
    }

    /**
     * Both branches notify the listener: true for playing without sign-in (positive), and false
     * for trying again (negative).
     */
    fun createFailedToSignInDialog(
            context: Context,
            message: String,
            listener: (Boolean) -> Unit
    ) {
        val customModalDialog = LeaveGameDialog(context)
        customModalDialog.title = message
        val playWithoutSignIn = context.getString(R.string.play_without_sign_in)
        val tryAgain = context.getString(R.string.try_again)
        customModalDialog.positiveText = playWithoutSignIn
        customModalDialog.negativeText = tryAgain
        customModalDialog.show { flag: Boolean ->
            if (flag) {
                listener.invoke(true)
                customModalDialog.dialog?.cancel()

            } else {
                listener.invoke(false)
                customModalDialog.dialog?.cancel()

            }
        }
    }

    /**
     * Labels positive as stay and negative as leave, so the flag is inverted before it reaches the
     * listener.
     */
    fun createExitGameDialog(
            context: Context,
            message: String,
            listener: (Boolean) -> Unit
    ) {
        val customModalDialog = LeaveGameDialog(context)
        customModalDialog.title = message
        val stay = context.getString(R.string.stay)
        val leave = context.getString(R.string.leave)
        customModalDialog.positiveText = stay
        customModalDialog.negativeText = leave
        // The positive button means "stay", so the listener receives true only when leaving
        customModalDialog.show { flag: Boolean ->
            if (flag) {
                listener.invoke(false)
                customModalDialog.dialog?.cancel()
            } else {
                listener.invoke(true)
                customModalDialog.dialog?.cancel()
            }
        }
    }
}
