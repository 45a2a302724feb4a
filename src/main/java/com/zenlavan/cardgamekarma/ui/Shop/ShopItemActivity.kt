/*
 * Shows one shop category, picked by the "type" intent extra, as a recycler list where items are
 * bought with in-game coins, through in-app billing or by watching a rewarded ad. onCreate builds
 * the view, starts initRecycler and loads a primary and a backup rewarded ad. initRecycler then
 * fetches the balance and owned items in a coroutine and builds the adapter, whose click callback
 * routes each item to one of the three purchase paths. The coins field mirrors the server balance
 * and changes alongside the repository calls.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.databinding.ActivityShopItemBinding
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.getShopType
import com.zenlavan.cardgamekarma.utils.handler
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ShopItemActivity : BaseActivity() {

    val repo: UserRepository by inject()
    private var adapter: ShopItemAdapter? = null
    /**
     * Local balance used for the price check. It stays 0 until initRecycler's coroutine loads it.
     */
    var coins = 0L
    private lateinit var rewardedAd: RewardedAd
    /**
     * Fallback ad, shown whenever the primary is not loaded.
     */
    private lateinit var backupRewardedAd: RewardedAd
    private lateinit var binding: ActivityShopItemBinding
    /**
     * Stays null unless the coin-pack branch calls initPurchases, so the safe calls on it do
     * nothing in the other categories.
     */
    private var billingClient: InAppBilling? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityShopItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackground(binding.bg)
        setUpToolbar(binding.appbar.toolbar)

        // The same string serves as the toolbar title and as the category key matched in
        // initRecycler.
        val type = this.intent?.getStringExtra("type") ?: ""
        binding.appbar.toolbar.title = type

        initRecycler(type)
        // Ads load after initRecycler starts, but the adapter is created asynchronously, so a load
        // result that arrives before it exists is not passed to the adapter.
        rewardedAd = createAndLoadRewardedAd(getString(R.string.reward_id))
        backupRewardedAd = createAndLoadRewardedAd(getString(R.string.reward_id2))
    }

    /**
     * Billing callbacks are marshalled with runOnUiThread before touching the adapter or dialogs.
     * A completed purchase maps its SKU to a coin amount, which is shown and credited.
     */
    fun initPurchases() {
        billingClient = InAppBilling(
            lifecycle,
            this,
            { runOnUiThread { adapter?.addSkuDetails(it) } },
            false,
            onPurchaseComplete = {
                runOnUiThread {
                    DialogUtils.openItemPurchasedDialog(
                        this,
                        " + ${ShopHelper.getCoinsBySku(it)} coins"
                    )
                    addCoins(ShopHelper.getCoinsBySku(it))
                }
            }
        )
    }

    private fun initRecycler(type: String) {
        val recyclerManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recycler.layoutManager = recyclerManager

        // Returning here skips the coroutine, so no adapter is set and the progress bar stays
        // visible.
        if (Constants.myUid() == "you") {
            return
        }

        lifecycleScope.launch(handler) {
            // A null balance from the repository is treated as 0.
            coins = repo.getPlayerCoins(Constants.myUid()) ?: 0
            binding.progressBar.visibility = View.GONE
            var shopType = ""
            // The type is matched against localized resource strings. An empty shopType marks the
            // coin-pack store for the click handler below.
            val list = when (type) {
                getString(R.string.table_skins) -> {
                    shopType = "selectedTableSkin"
                    ShopHelper.getTables(this@ShopItemActivity, repo.getOwnedTables(), prefs)
                }
                getString(R.string.card_backs) -> {
                    shopType = "selectedCardBack"
                    ShopHelper.getCardBacks(this@ShopItemActivity, repo.getOwnedCardBacks(), prefs)
                }
                getString(R.string.card_skins) -> {
                    shopType = "selectedCardSkin"
                    ShopHelper.getCardSkins(this@ShopItemActivity, repo.getOwnedCardSkins(), prefs)
                }
                else -> {
                    // initPurchases must run before queryItems, because billingClient is null
                    // until then. SKU details arrive later through addSkuDetails.
                    initPurchases()
                    // This local list shadows the coins field only inside this branch.
                    val coins = ShopHelper.getCoins(this@ShopItemActivity)
                    billingClient?.queryItems()
                    coins
                }
            }

            adapter = ShopItemAdapter(this@ShopItemActivity, list, shopType) {
                if (shopType.isEmpty()) {
                    // View type 2 is the rewarded-ad entry. Other coin-pack items go to billing
                    // and need a non-null product.
                    if (it.viewType == 2) {
                        showRewardAds()
                    } else {
                        lifecycleScope.launch(handler) {
                            billingClient?.launchPurchaseFlow(it.product!!)
                        }
                    }

                } else {
                    // Checked against the local balance: with coins 100 and price 150, the dialog
                    // opens and no request is sent.
                    if (coins < it.price!!) {
                        openLackOfCoinsDialog()
                        return@ShopItemAdapter
                    }
                    // The item is marked purchased right away, but coins drops only after
                    // purchaseGood returns.
                    adapter?.setItemPurchased(it.text)

                    lifecycleScope.launch(handler) {
                        repo.purchaseGood(getShopType(shopType), it.index, it.price!!)
                        coins -= it.price!!
                        DialogUtils.openItemPurchasedDialog(
                            this@ShopItemActivity,
                            getString(R.string.item_purchased)
                        )
                    }
                }
            }
            binding.recycler.adapter = adapter
        }
    }

    /**
     * Both paths grant 50 coins. Only the backup path records ad_timer and refreshes the list. The
     * backup is shown without checking that it has loaded, so a failure ends in
     * onRewardedAdFailedToShow.
     */
    private fun showRewardAds() {
        if (rewardedAd.isLoaded) {
            showRewardAd(rewardedAd) {
                snack(getString(R.string.reward_received))
                addCoins(50)
            }
        } else {
            showRewardAd(backupRewardedAd) {
                addCoins(50)
                snack(getString(R.string.reward_received))
                prefs.edit().putLong("ad_timer", System.currentTimeMillis()).apply()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The local balance changes at once, while the server update runs in a coroutine.
     */
    fun addCoins(amount: Long) {
        coins += amount
        lifecycleScope.launch(handler) {
            repo.addCoins(amount)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.timer?.cancel()
    }

    /**
     * onReward is only ever called with true, from onUserEarnedReward.
     */
    fun showRewardAd(ad: RewardedAd, onReward: (reward: Boolean) -> Unit) {
        ad.show(this, object : RewardedAdCallback() {
            override fun onRewardedAdOpened() {

            }

            // The identity check works because the fields hold the same instances that were passed
            // in as ad.
            override fun onRewardedAdClosed() {
                // Reloads the slot of the ad that was shown.
                if (ad === backupRewardedAd) backupRewardedAd = createAndLoadRewardedAd(getString(R.string.reward_id2))
                else rewardedAd = createAndLoadRewardedAd(getString(R.string.reward_id))
                Log.e("onRewardedAdClosed", "true")
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                Log.e("onUserEarnedReward", "true")
                onReward(true)
            }

            // Only a message is shown, and the failed ad is not reloaded here.
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                snack(getString(R.string.ad_failed_to_display))
            }
        })
    }

    /**
     * Returns before loading finishes. Both slots report to the same adapter flag, so the last
     * result wins: if the backup loads and the primary then fails, the adapter gets false.
     */
    fun createAndLoadRewardedAd(adUnitId: String): RewardedAd {
        val rewardedAd = RewardedAd(this, adUnitId)
        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                Log.d("ad", "loaded")
                adapter?.setAdLoaded(true)
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                Log.d("ad", "failed_to_load")
                adapter?.setAdLoaded(false)
            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        return rewardedAd
    }
}
