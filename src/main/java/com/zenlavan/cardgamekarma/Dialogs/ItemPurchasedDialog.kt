/*
 * Shows a one-message confirmation dialog that plays a click sound when it is dismissed. show
 * inflates the layout and sets the message as the title. It wires the close and OK buttons to play
 * the tuck sound and cancel, then builds, shows and returns a CustomDialog. The dialog field holds
 * the most recently shown one.
 */
package com.zenlavan.cardgamekarma.Dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewDialogItemPurchasedBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ItemPurchasedDialog(val context: Context) : KoinComponent{
    var dialog: CustomDialog? = null
    private lateinit var binding: ViewDialogItemPurchasedBinding
    val sounds: SoundManager by inject()
    private var view: View? = null

    @SuppressLint("InflateParams")
    fun show(message: String): Dialog {
        // The context must be an Activity; any other Context throws ClassCastException here.
        val inflater = (context as Activity).layoutInflater
        binding = ViewDialogItemPurchasedBinding.inflate(inflater)
        binding.let {
            it.close.setOnClickListener {
                sounds.tuck()
                dialog?.cancel()
            }
            it.title.text = message
            it.btnOk.setOnClickListener {
                sounds.tuck()
                dialog?.cancel()
            }
            // Each call creates a new dialog and replaces the field, so both click handlers cancel
            // whichever dialog was shown last, not necessarily their own.
            dialog = CustomDialog(context)
            dialog!!.setContentView(it.root)
            dialog?.setCancelable(true)
            dialog!!.show()
            return dialog!!
        }
    }

    /**
     * The window background is set in init, before any content view is attached.
     */
    class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
        }
    }
}
