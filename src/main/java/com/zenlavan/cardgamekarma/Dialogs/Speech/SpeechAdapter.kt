/*
 * Draws each SpeechModel as a row and keeps exactly one row checked. Tapping a row rewrites the
 * isChecked flags in the shared items list, redraws every row, then passes the model to
 * clickListener. The dialog later reads the same list to find the chosen phrase.
 */
package com.zenlavan.cardgamekarma.Dialogs.Speech

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ItemSpeechBinding

class SpeechAdapter(
        var context: Context,
        var items: ArrayList<SpeechModel>,
        var clickListener: (SpeechModel) -> Unit
) :
    RecyclerView.Adapter<SpeechAdapter.SpeechViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeechViewHolder {
        return SpeechViewHolder(ItemSpeechBinding.inflate(LayoutInflater.from(parent.context)))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SpeechViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class SpeechViewHolder(val binding: ItemSpeechBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: SpeechModel) {
            // Row styling comes only from isChecked, so rebinding after a flag change is what
            // moves the highlight.
            if (model.isChecked) {
                binding.textSpeech.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_speech_checked)
                binding.checkMark.visibility = View.VISIBLE
            } else {
                binding.textSpeech.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_speech)
                // INVISIBLE rather than GONE keeps the mark's space, so text stays aligned between
                // checked and unchecked rows.
                binding.checkMark.visibility = View.INVISIBLE
            }
            binding.textSpeech.text = model.text
            binding.root.setOnClickListener {
                // Reads the live adapterPosition at tap time, not the position bound earlier, so
                // the mark lands on the row actually tapped; a tap before the next layout has none.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Example: with row 0 checked and row 3 tapped, row 3 becomes true, then the loop
                // clears row 0 and every other row.
                items[adapterPosition].isChecked = true
                items.forEachIndexed { index, speechModel ->
                    if (index != adapterPosition) {
                        items[index].isChecked = false
                    }
                }
                // Rebinds all rows, because both the old and the new checked rows need new
                // backgrounds.
                notifyDataSetChanged()
                clickListener(model)
            }
        }
    }
}
