/*
 * Shows one text-entry dialog for three prompts (a game code, an email for a forgotten login, or a
 * new nickname), chosen by the type field. Callers set positiveText, negativeText and type before
 * calling show, because show reads them only once while it builds the view. show inflates a view
 * binding, fills in the title and hint for the type, wires the buttons to the listener, and opens
 * a CustomDialog. That dialog is kept in the dialog field so the close button can cancel it. The
 * positive button reports only text that is not empty; for empty input it shows a toast that
 * matches the type.
 */
package com.zenlavan.cardgamekarma.Dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.Toast

import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewDialogPrivateGameBinding

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PrivateGameDialog(val context: Context) : KoinComponent {

    var positiveText = ""
    var negativeText = ""
    var type = DialogType.PRIVATE_GAME_CODE
    /**
     * Holds the dialog from the latest show call, and each call replaces it; the close listener
     * cancels whatever it holds when clicked.
     */
    var dialog: CustomDialog? = null
    val sounds by inject<SoundManager>()
    private var view: View? = null

    fun show(listener: (Boolean, String) -> Unit): Dialog {
        val layoutInflater = (context as Activity).layoutInflater
        val binding = ViewDialogPrivateGameBinding.inflate(layoutInflater)
        view = layoutInflater.inflate(R.layout.view_dialog_private_game, null)

        binding.close.setOnClickListener {
            sounds.tuck()
            dialog?.cancel()
        }

        binding.btnNegative.text = negativeText
        binding.btnPositive.text = positiveText

        // Any type other than these three leaves the title and hint as the layout defines them.
        when (type) {
            DialogType.FORGOT_EMAIL -> {
                binding.title.text = context.getString(R.string.enter_email)
                binding.gameCode.hint = context.getString(R.string.prompt_email)
            }
            DialogType.PRIVATE_GAME_CODE -> {
                binding.title.text = context.getString(R.string.enter_game_code)
                binding.gameCode.hint = context.getString(R.string.game_code)
            }
            DialogType.CHANGE_NICK -> {
                binding.title.text = context.getString(R.string.enter_nick)
                binding.gameCode.hint = context.getString(R.string.nick)
            }
            else -> {
            }
        }

        // Reports false with an empty string and does not cancel the dialog itself.
        binding.btnNegative.setOnClickListener {
            sounds.tuck()
            listener(false, "")
        }

        binding.btnPositive.setOnClickListener {
            // The template turns the editable text into a String; input of only spaces is not
            // empty, so it passes the check below.
            val gameCode = "${binding.gameCode.text}"

            if (gameCode.isEmpty()) {
                when (type) {
                    DialogType.FORGOT_EMAIL -> {
                        Toast.makeText(context, R.string.error_email_empty, Toast.LENGTH_SHORT).show()
                    }
                    DialogType.PRIVATE_GAME_CODE -> {
                        Toast.makeText(context, R.string.error_game_code, Toast.LENGTH_SHORT).show()
                    }
                    DialogType.CHANGE_NICK -> {
                        Toast.makeText(context, R.string.error_nick_empty, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
                // Returning here keeps the dialog open and skips both the sound and the listener.
                return@setOnClickListener
            }

            sounds.tuck()
            listener(true, gameCode)
        }

        dialog = CustomDialog(context)
        dialog!!.setContentView(binding.root)
        dialog!!.setCancelable(true)
        dialog!!.show()
        return dialog!!
    }

    private fun setColorFilter(drawable: Drawable, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Applies the dialog theme and sets the window's root background colour; the safe calls cover
     * a window that is null.
     */
    class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
        }
    }
}
