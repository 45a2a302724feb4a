/*
 * Shows the shop menu as a vertical list of categories and routes taps on it. The remove-ads row
 * starts a billing query, and every other row opens ShopItemActivity with that row's label. A
 * boolean "ads" preference, which defaults to true, decides whether the remove-ads row is listed.
 * The callback given to InAppBilling sets that preference to false and tells UserRepository.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ActivityShopBinding
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import org.koin.android.ext.android.inject

class ShopActivity : BaseActivity() {

    private lateinit var binding: ActivityShopBinding
    private lateinit var adapter: ShopAdapter
    /**
     * Null until initPurchases runs, and purchaseRemoveAds calls through it with ?., so a tap
     * before then does nothing.
     */
    private var billingClient: InAppBilling? = null

    val repo: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setBackground(binding.bg)
        setUpToolbar(binding.appbar.toolbar)

        binding.appbar.toolbar.setTitle(R.string.shop)

        initRecycler()
        initPurchases()

    }

    private fun initPurchases(){
        // This trailing lambda is the only path to setAdsRemoved in this class.
        billingClient = InAppBilling(lifecycle, this, skip = true){
            setAdsRemoved()
        }
    }

    private fun setAdsRemoved(){
        DialogUtils.openItemPurchasedDialog(this, getString(R.string.ads_removed))
        // Writing false hides the remove-ads row only the next time getTextList runs, because the
        // current adapter already holds its own list.
        prefs.edit().putBoolean("ads", false).apply()
        repo.setNoAds()
    }

    private fun purchaseRemoveAds(){
        billingClient?.queryItems()
    }

    private fun getTextList(): ArrayList<ShopModel>{
        val text = ArrayList<ShopModel>()
        text.add(ShopModel(
                getString(R.string.coins),
                R.drawable.coins)
        )
        text.add(ShopModel(
                getString(R.string.card_skins),
                R.drawable.ace_of_clubs)
        )
        text.add(ShopModel(
                getString(R.string.table_skins),
                R.drawable.ic_wood)
        )
        text.add(ShopModel(
                getString(R.string.card_backs),
                R.drawable.card_back)
        )
        // The preference defaults to true, so a device with nothing stored lists five rows and one
        // that has stored false lists four.
        if(prefs.getBoolean("ads", true)) {
            text.add(ShopModel(
                    getString(R.string.remove_ads),
                    R.drawable.no_ads)
            )
        }
        return text
    }


    private fun initRecycler(){
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recycler.layoutManager = layoutManager
        adapter = ShopAdapter(this, getTextList()){
            // Rows are matched by drawable rather than text because the text is a localized
            // string. Any other row using no_ads would also start the purchase.
            if(it.imageRes == R.drawable.no_ads){
                purchaseRemoveAds()
            }else{
                val intent = Intent(this, ShopItemActivity::class.java)
                // The extra carries the localized label, so ShopItemActivity receives whatever
                // R.string resolves to in the current language.
                intent.putExtra("type", it.text)
                startActivity(intent)
            }
        }
        binding.recycler.adapter = adapter
    }


}
