/*
 * Renders shop rows in a RecyclerView by each row's viewType: priced items with a buy button,
 * owned items with a check box, and a rewarded-video row shown only while an ad is loaded and
 * after a four-hour cooldown. Buy and watch taps pass the model to listener, and ticking an owned
 * row saves its position under the preference key held in type. Billing details and purchases
 * reach the list through addSkuDetails and setItemPurchased, each redrawing every row.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ItemInsideShopBinding
import com.zenlavan.cardgamekarma.utils.CalculationUtils
import com.squareup.picasso.Picasso

class ShopItemAdapter(var context: Context, var items: ArrayList<ShopModel>, var type: String, var listener: (ShopModel) -> Unit) :
    RecyclerView.Adapter<ShopItemAdapter.ShopViewHolder>() {
    /**
     * Read by Video rows on bind; while false those rows are hidden.
     */
    private var isAdLoaded = false
    /**
     * The video row's cooldown countdown; a rebind cancels it before starting a new one, and the
     * screen cancels it when it is destroyed.
     */
    var timer: CountDownTimer? = null
    val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Redraws every row, since only bind applies this flag to the Video row.
     */
    fun setAdLoaded(loaded: Boolean){
        isAdLoaded = loaded
        notifyDataSetChanged()
    }

    /**
     * Each distinct viewType gets its own recycled view pool, though all three share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val binding = ItemInsideShopBinding.inflate(LayoutInflater.from(parent.context))
        return ShopViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ShopViewHolder(val binding: ItemInsideShopBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: ShopModel) {
            model.imageRes?.apply {
                binding.img.visibility = View.VISIBLE
                Picasso.get().load(this).fit().centerInside().into(binding.img)
            } ?: run {
                binding.img.visibility = View.GONE
            }
            when (model.viewType) {
                ShopModel.REGULAR -> {
                    binding.buy.text = context.getString(R.string.buy)
                    // Order matters: a non-empty currency wins over a product, so an item with
                    // both shows price and currency, not the store's formatted price.
                    when {
                        model.currency == "" && model.product == null -> {
                            binding.text.text = model.text
                        }
                        model.currency.isNotEmpty() -> {
                            binding.text.text = "${model.text} ${context.getString(R.string._for)} ${model.price} ${model.currency}"
                        }
                        model.product != null -> {
                            binding.text.text = "${model.text} ${context.getString(R.string._for)} ${model.product?.oneTimePurchaseOfferDetails?.formattedPrice}"
                        }
                    }
                    binding.buy.setOnClickListener {
                        listener(model)
                    }
                }
                ShopModel.owned -> {
                    binding.text.text = model.text
                    binding.buy.visibility = View.GONE
                    binding.check.visibility = View.VISIBLE
                    // The check state is read again below for every type.
                    binding.check.isChecked = items[adapterPosition].checked
                }
                ShopModel.Video -> {
                    if (isAdLoaded) {
                        itemView.visibility = View.VISIBLE
                    } else {
                        itemView.visibility = View.GONE
                    }
                    // Cooldown ends 14,400,000 ms after the saved "ad_timer" value; with none
                    // saved, the default 0 puts the end long past and the button is ready at once.
                    // Example: saved at T and bound at T plus one hour gives a 10,800,000 ms
                    // countdown.
                    val startingTime: Long = prefs.getLong("ad_timer", 0) + 4 * 60 * 60 * 1000 // 4 hours in milli
                    binding.text.text = model.text
                    if (startingTime > System.currentTimeMillis()) {
                        Log.d("starting_timer", "true")
                        timer?.cancel()
                        timer = object : CountDownTimer(startingTime - System.currentTimeMillis(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Each one-second tick shows the remaining time as the button
                                // label in place of the watch text.
                                binding.buy.text = CalculationUtils.getTime(millisUntilFinished)
                            }

                            override fun onFinish() {
                                initAdButton(model)
                            }
                        }
                        timer?.start()
                    } else {
                        initAdButton(model)
                    }
                }
            }
            // Applies to every type, so a recycled view takes this model's checked flag rather
            // than a stale one.
            binding.check.isChecked = items[adapterPosition].checked
            binding.check.setOnClickListener {
                // Stores the tapped row's adapter position, not an item id, then unchecks every
                // owned row and checks only this one, keeping a single selection.
                prefs.edit().putInt(type, adapterPosition).apply()
                for (i in items.indices) {
                    if (items[i].viewType == ShopModel.owned) {
                        items[i].checked = false
                        notifyItemChanged(i)
                    }
                }
                items[adapterPosition].checked = true
                notifyItemChanged(adapterPosition)
            }
        }

         /**
          * Sets the watch label and routes taps to listener; used when no cooldown runs and when
          * the countdown finishes.
          */
         fun initAdButton(model: ShopModel) {
    binding.buy.text = context.getString(R.string.watch)
    binding.buy.setOnClickListener {
        listener(model)
    }
}
    }

    fun setItemPurchased(title: String) {
        // first throws NoSuchElementException when no item's text equals title; on a match the row
        // becomes owned.
        items.first {
            it.text == title
        }.apply {
            viewType = ShopModel.owned
            notifyDataSetChanged()
        }
    }

    fun addSkuDetails(skuDetails: List<ProductDetails>?) {
        skuDetails?.forEach {
            // A product with no item of matching skuName makes first throw; the catch logs it and
            // the loop goes on.
            try {
                items.first { skuList ->
                    skuList.skuName == it.productId
                }.apply {
                    product = it
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        notifyDataSetChanged()
    }

}
