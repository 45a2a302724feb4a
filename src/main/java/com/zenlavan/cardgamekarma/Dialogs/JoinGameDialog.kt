/*
 * Drives a match-search dialog whose main button changes meaning once the search ends. show builds
 * the view with a tinted spinner and wires the buttons to dialogCallback. Later, onGameFound hides
 * the spinner, swaps the title and button text, and records the result in isGameFound. The
 * joinGame handler reads that flag to call onJoinPress or onCreateGamePress.
 * hideExtraCreateGameButton needs show to have run first, because it touches binding without the
 * initialization check that onGameFound makes.
 */
package com.zenlavan.cardgamekarma.Dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewSearchGameDialogBinding

class JoinGameDialog(var dialogCallback: DialogCallback, var context: Context) {

    var dialog: CustomDialog? = null
    private var view: View? = null
    private lateinit var binding: ViewSearchGameDialogBinding
    /**
     * Stays false until onGameFound(true); while it is false, the joinGame button creates a game
     * instead of joining one.
     */
    var isGameFound = false


    @SuppressLint("InflateParams")
    fun show(context: Context, title: CharSequence?, code: (String) -> Unit): Dialog {

        val inflater = (context as Activity).layoutInflater
        binding = ViewSearchGameDialogBinding.inflate(inflater)
        binding.let {
            if (title != null) {
                it.cpTitle.text = title
            }
            it.close.setOnClickListener { dialog?.cancel() }
            it.joinGame.setOnClickListener {
                if (isGameFound) {
                    dialogCallback.onJoinPress()
                } else {
                    dialogCallback.onCreateGamePress()
                }
            }
            it.joinPrivateGame.setOnClickListener {
                // The private code from the nested dialog goes straight to the code lambda; this
                // handler does not cancel the search dialog.
                DialogUtils.openPrivateGameDialog(context) { privateCode -> code(privateCode) }
            }
            it.createOnlineGame.setOnClickListener { dialogCallback.onCreateGamePress() }
            it.cpCardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dialogCard))
            // Tints the indeterminate progress spinner with colorPrimary.
            val drawable: Drawable = it.cpPbar.indeterminateDrawable
            setColorFilter(
                drawable, ResourcesCompat.getColor(
                    context.resources,
                    R.color.colorPrimary,
                    null
                )
            )
            it.cpTitle.setTextColor(Color.WHITE)

            dialog = CustomDialog(context)
            dialog!!.setContentView(it.root)
            dialog?.show()
            return dialog!!
        }
    }

    fun onGameFound(foundMatch: Boolean) {

        // If show has not run yet, the call is ignored entirely, so isGameFound stays unchanged
        // and the result is lost.
        if (::binding.isInitialized) {
            binding.cpPbar.visibility = View.GONE
            binding.cpTitle.text  =
                context.getString(if (foundMatch) R.string.game_found else R.string.game_not_found)
            binding.joinGame.text =
                context.getString(if (foundMatch) R.string.Join else R.string.create_game)
            binding.joinGame.visibility = View.VISIBLE
            isGameFound = foundMatch
        }
    }


    private fun setColorFilter(drawable: Drawable, color: Int) {
        drawable.apply {
            // Below API 29 (Q), BlendModeColorFilter is unavailable, so the PorterDuff form is
            // used; both apply SRC_ATOP with the same colour.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            } else {
                colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            }
        }
    }

    class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before show.
     */
    fun hideExtraCreateGameButton() {
        binding.createOnlineGame.visibility = View.GONE
    }
}
