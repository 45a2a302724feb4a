/*
 * Shows the end-of-game result for a list of finishers and displays the last player in that list.
 * show sets either a place label or a trophy icon from the list size and loads the player's
 * picture through Picasso. Outside bot games it also shows a coin change, decided by comparing the
 * player with the current user's id. Its three buttons hand control back through the exit and
 * playAgain callbacks, then cancel the dialog kept in the dialog field.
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

import androidx.core.content.ContextCompat

import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewWinnerDialogBinding
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.utils.Constants
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WinnerDialog(val context: Context) : KoinComponent {

    var dialog: CustomDialog? = null
    val sounds by inject<SoundManager>()
    private var view: View? = null

    fun show(winners: ArrayList<Player>, stake: Long, bet: Long, isBotGame: Boolean, exit: (Boolean) -> Unit, playAgain: () -> Unit): Dialog {
        val layoutInflater = (context as Activity).layoutInflater
        val binding = ViewWinnerDialogBinding.inflate(layoutInflater)
        // Takes the last entry, so with three players the third is shown; an empty list throws
        // IndexOutOfBoundsException here.
        val winner = winners[winners.size - 1]

        // The place number is the list size, so three entries give "3 Place"; a single entry hides
        // this label and shows the winner icon instead.
        binding.place.text = "${winners.size} Place"
        if (winners.size > 1){
            binding.icWinner.visibility = View.GONE
            binding.place.visibility = View.VISIBLE
        } else {
            binding.icWinner.visibility = View.VISIBLE
            binding.place.visibility = View.GONE
        }

        // A non-empty picture URL takes priority over the drawable id; if both are missing,
        // nothing is loaded and the layout's image stays.
        if (!winner.picUrl.isNullOrEmpty()) {
            Picasso.get()
                    .load(winner.picUrl)
                    .fit()
                    .centerInside()
                    .into(binding.winnerIcon)
        } else if (winner.iconRes != 0) {
            Picasso.get()
                    .load(winner.iconRes)
                    .fit()
                    .centerInside()
                    .into(binding.winnerIcon)
        }

        binding.playAgain.setOnClickListener {
            playAgain()
            dialog?.cancel()
        }

        binding.winnerName.text = winner.name
        binding.btnBackToLanding.setOnClickListener {
            exit(true)
            dialog?.cancel()
        }

        // In bot games the coins view keeps the layout's visibility. Otherwise, if the player
        // matches the current user's id, the view shows +stake in green (stake 200 gives "+200");
        // anyone else shows -bet in red.
        if (!isBotGame) {
            binding.coins.visibility = View.VISIBLE
            if (winner.id == Constants.myUid()) {
                binding.coins.setTextColor(ContextCompat.getColor(context, R.color.green))
                binding.coins.text = "+${stake}"
            } else {
                binding.coins.setTextColor(ContextCompat.getColor(context, R.color.red))
                binding.coins.text = "-${bet}"
            }
        }

        // Close acts like the back-to-landing button: both call exit(true) before cancelling.
        binding.close.setOnClickListener {
            exit(true)
            dialog?.cancel()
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

    class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
        }
    }
}
