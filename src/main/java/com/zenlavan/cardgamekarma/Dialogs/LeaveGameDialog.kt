/*
 * Shows a configurable two-button confirmation and reports the choice to a listener. Callers set
 * title, positiveText and negativeText before calling show, which copies them once into a freshly
 * inflated binding. The positive button calls listener(true) and the negative one calls
 * listener(false), each after the tuck sound. Neither button cancels the dialog.
 */
package com.zenlavan.cardgamekarma.Dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewLeaveGameDialogBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LeaveGameDialog(val context: Context) : KoinComponent{

    var dialog: CustomDialog? = null
    val sounds : SoundManager by inject()
    private var view: View? = null
    /**
     * These are empty by default and are read only inside show, so changing them afterwards does
     * not update a dialog that is already shown.
     */
    var title = ""
    var message = ""
    var positiveText = ""
    var negativeText = ""

    @SuppressLint("InflateParams")
    fun show(listener: (Boolean) -> Unit): Dialog {
        val inflater =
            (context as Activity).layoutInflater
        val binding = ViewLeaveGameDialogBinding.inflate(inflater)
        view = inflater.inflate(R.layout.view_leave_game_dialog, null)
        binding.title.text = title
        binding.close.setOnClickListener {
            sounds.tuck()
            // Closing with the icon cancels without calling the listener, as back does.
            dialog?.cancel()
        }
        binding.btnNegative.text = negativeText
        binding.btnPositive.text = positiveText
        binding.btnNegative.setOnClickListener {
            sounds.tuck()
            // The dialog stays open after either button; dismissing it is left to the listener,
            // for example through the returned Dialog or the dialog field.
            listener(false)
        }
        binding.btnPositive.setOnClickListener {
            sounds.tuck()
            listener(true)
        }
        dialog = CustomDialog(context)
        dialog?.setContentView(binding.root)
        dialog?.setCancelable(true)
        dialog?.show()
        // Never null here, since it was assigned just above; the returned Dialog is the same
        // object held in the dialog field.
        return dialog!!
    }

    private fun setColorFilter(drawable: Drawable, color: Int) {
        drawable.apply {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            } else {
                colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            }
        }
    }

    /**
     * Applies CustomDialogTheme and sets the window's root background to dialogBackground on
     * construction, before setContentView runs in show.
     */
    class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
        }
    }
}
