/*
 * Turns each rule model into a list row. onCreateViewHolder inflates a card row binding, and
 * onBindViewHolder passes the item at that position to the holder, which shows or hides the image
 * and sets the text.
 */
package com.zenlavan.cardgamekarma.ui.Rules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.databinding.ItemCardRulesBinding
import com.squareup.picasso.Picasso

class RulesAdapter(var context: Context, var items: ArrayList<RulesModel>): RecyclerView.Adapter<RulesAdapter.RulesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RulesViewHolder {
        val binding = ItemCardRulesBinding.inflate(LayoutInflater.from(parent.context))
        return RulesViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RulesViewHolder, position: Int) {
        holder.bind(items[position])
    }


    inner class RulesViewHolder(val binding: ItemCardRulesBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(model: RulesModel) {
            // Rows are reused, so both branches set visibility: a row that last showed a card must
            // hide its image when it is bound to an entry without one.
            if(model.imageRes!=null) {
                binding.img.visibility = View.VISIBLE
                Picasso.get().load(model.imageRes!!).fit().centerInside().into(binding.img)
            }else{
                binding.img.visibility = View.GONE
            }
            binding.rulesText.text = model.text
        }
    }
}
