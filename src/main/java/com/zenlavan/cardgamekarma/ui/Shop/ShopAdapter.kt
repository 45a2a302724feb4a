/*
 * Binds each ShopModel to an ItemShopBinding row, loads its image with Picasso and passes the
 * tapped model to the listener supplied by the activity.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.databinding.ItemShopBinding
import com.squareup.picasso.Picasso

class ShopAdapter(var context: Context, var items: ArrayList<ShopModel>, var listener:(ShopModel) -> Unit): RecyclerView.Adapter<ShopAdapter.ShopViewHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val view = ItemShopBinding.inflate(LayoutInflater.from(parent.context))
        return ShopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type comes from the model, but onCreateViewHolder ignores viewType, so every row uses
     * the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
         holder.bind(items[position])
    }

    inner class ShopViewHolder(val binding: ItemShopBinding): RecyclerView.ViewHolder(binding.root){

        fun bind(model: ShopModel){
            // A null imageRes hides the image with GONE so it takes no space. Rows that have an
            // image set it back to VISIBLE because holders are recycled.
            if(model.imageRes != null){
                binding.img.visibility = View.VISIBLE
                Picasso.get().load(model.imageRes!!).fit().centerInside().into(binding.img)
            }else{
                binding.img.visibility = View.GONE
            }
            binding.text.text = model.text
            // The listener is set again on every bind so that a recycled holder reports the model
            // it currently shows.
            itemView.setOnClickListener {
                listener.invoke(model)
            }
        }
    }


}
