/*
 * Builds the fixed shop catalog: coin packs sold through Google Play Billing, plus card backs,
 * card skins and table backgrounds priced in coins. Each builder returns a fresh list of ShopModel
 * entries whose index equals their position in the list. An entry is marked checked when its index
 * matches the selection saved in SharedPreferences, and owned or free entries get view type 3. The
 * SKU strings in skuList link getCoinsBySku, getCoins and getProductList, so their order must stay
 * aligned with the coin amounts used by the first two. getCardBack maps a saved card-back index
 * back to the drawables used by getCardBacks.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.zenlavan.cardgamekarma.R

object ShopHelper {

    /**
     * Position matters: entry i pairs with the i-th coin amount in getCoinsBySku and getCoins, and
     * getProductList sends these exact IDs to the billing query.
     */
    val skuList = listOf("coins300", "coins1000", "coins2500", "coins5000", "coins30k", "coins100k", "coins1m")

// Returns the coin amount associated with a specific SKU
    fun getCoinsBySku(sku: String): Long {
        // Branches compare against skuList entries rather than literals, so a renamed SKU stays
        // mapped to its amount. For example, "coins30k" gives 30000, while any unlisted ID,
        // including "no_ads", gives 0.
        return when (sku) {
            skuList[0] -> 300L
            skuList[1] -> 1000L
            skuList[2] -> 2500L
            skuList[3] -> 5000L
            skuList[4] -> 30000L
            skuList[5] -> 100000L
            skuList[6] -> 1000000L
            else -> 0L
        }
    }
    /**
     * Produces seven coin packs in skuList order, each labelled as amount plus the localized coins
     * word, such as "2500 Coins". Each pack also carries its SKU and amount for the purchase flow.
     */
    fun getCoins(context: Context): ArrayList<ShopModel> {
        val arrayList = ArrayList<ShopModel>()
        // These amounts repeat the ones in getCoinsBySku, and coinsPrice is read in parallel by
        // index, so all three lists must change together.
        val coins = arrayListOf(300L, 1000L, 2500L, 5000L, 30000L, 100000L, 1000000L)
        val coinsPrice = arrayListOf(1, 2, 3, 4, 8, 10, 30)
        var shopModel = ShopModel("${coins[0]} ${context.getString(R.string.coins)}", R.drawable.ic_coins2)
        shopModel.price = coinsPrice[0].toLong()
        shopModel.skuName = skuList[0]
        shopModel.coins = coins[0]
        arrayList.add(shopModel)
        shopModel = ShopModel("${coins[1]} ${context.getString(R.string.coins)}", R.drawable.ic_coins2)
        shopModel.price = coinsPrice[1].toLong()
        shopModel.skuName = skuList[1]
        shopModel.coins = coins[1]
        arrayList.add(shopModel)
        shopModel = ShopModel("${coins[2]} ${context.getString(R.string.coins)}", R.drawable.ic_coins2)
        shopModel.price = coinsPrice[2].toLong()
        shopModel.skuName = skuList[2]
        shopModel.coins = coins[2]
        arrayList.add(shopModel)
        // The first three packs use ic_coins2 and the larger four use the coins drawable.
        shopModel = ShopModel("${coins[3]} ${context.getString(R.string.coins)}", R.drawable.coins)
        shopModel.price = coinsPrice[3].toLong()
        shopModel.skuName = skuList[3]
        shopModel.coins = coins[3]
        arrayList.add(shopModel)
        shopModel = ShopModel("${coins[4]} ${context.getString(R.string.coins)}", R.drawable.coins)
        shopModel.price = coinsPrice[4].toLong()
        shopModel.skuName = skuList[4]
        shopModel.coins = coins[4]
        arrayList.add(shopModel)
        shopModel = ShopModel("${coins[5]} ${context.getString(R.string.coins)}", R.drawable.coins)
        shopModel.price = coinsPrice[5].toLong()
        shopModel.skuName = skuList[5]
        shopModel.coins = coins[5]
        arrayList.add(shopModel)
        shopModel = ShopModel("${coins[6]} ${context.getString(R.string.coins)}", R.drawable.coins)
        shopModel.price = coinsPrice[6].toLong()
        shopModel.skuName = skuList[6]
        shopModel.coins = coins[6]
        arrayList.add(shopModel)

        return arrayList
    }

    /**
     * Builds the seven card backs. ownedItems holds the indices of bought items, and null counts
     * as nothing owned. Entries that are not owned keep ShopModel's default view type.
     */
    fun getCardBacks(context: Context, ownedItems: ArrayList<Int>?, prefs: SharedPreferences): ArrayList<ShopModel> {
        val arrayList = ArrayList<ShopModel>()
        // Prices by index: the first card back is free and every other one costs 1000 coins.
        val cardBacks = arrayListOf(0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L)

        // Defaults to 0, so the free card back is checked when nothing is saved. A saved value
        // outside 0..6 leaves no entry checked.
        val selectedCardBack = prefs.getInt("selectedCardBack", 0)

        var shopModel = ShopModel(context.getString(R.string.dotted_blue), R.drawable.card_back)
        // The free default is always given view type 3, whatever ownedItems contains.
        shopModel.viewType = 3
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 0) shopModel.checked = true
        shopModel.price = cardBacks[0]
        shopModel.index = 0
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.dotted_red), R.drawable.carback5)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 1) shopModel.checked = true
        // The safe call yields null when ownedItems is null, and comparing with true turns that
        // into "not owned" instead of a compile error.
        if (ownedItems?.any { it == 1 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[1]
        shopModel.index = 1
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.fancy_black), R.drawable.cardback2)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 2) shopModel.checked = true
        if (ownedItems?.any { it == 2 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[2]
        shopModel.index = 2
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.fancy_blue), R.drawable.card_back8)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 3) shopModel.checked = true
        if (ownedItems?.any { it == 3 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[3]
        shopModel.index = 3
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.fancy_orange), R.drawable.cardback6)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 4) shopModel.checked = true
        if (ownedItems?.any { it == 4 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[4]
        shopModel.index = 4
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.fancy_purple), R.drawable.cardback7)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 5) shopModel.checked = true
        if (ownedItems?.any { it == 5 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[5]
        shopModel.index = 5
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.fancy_red), R.drawable.card_back4)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardBack == 6) shopModel.checked = true
        if (ownedItems?.any { it == 6 } == true) shopModel.viewType = 3
        shopModel.price = cardBacks[6]
        shopModel.index = 6
        arrayList.add(shopModel)

        return arrayList
    }

    /**
     * Builds the two card skins the same way: a free simple skin at index 0 and an epic skin at
     * index 1.
     */
    fun getCardSkins(context: Context, ownedItems: ArrayList<Int>?, prefs: SharedPreferences): ArrayList<ShopModel> {
        val arrayList = ArrayList<ShopModel>()
        val cardSkinsList = arrayListOf(0L, 5000L)
        // Logs the owned skin indices, or "null" when no list was passed.
        Log.d("owned_skins", ownedItems.toString())
        // Defaults to 0, so the simple skin is checked when no skin has been saved.
        val selectedCardSkin = prefs.getInt("selectedCardSkin", 0)

        var shopModel = ShopModel(context.getString(R.string.simple_skin), R.drawable.jack_of_spades)
        shopModel.currency = context.getString(R.string.coins)
        // The simple skin is free, so it always gets the owned view type.
        shopModel.viewType = 3
        if (selectedCardSkin == 0) shopModel.checked = true
        shopModel.price = cardSkinsList[0]
        shopModel.index = 0
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.epic_skin), R.drawable.jack_of_spades2)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedCardSkin == 1) shopModel.checked = true

        // The epic skin shows as owned only when index 1 appears in ownedItems.
        if (ownedItems?.any { it == 1 } == true) shopModel.viewType = 3

        shopModel.price = cardSkinsList[1]
        shopModel.index = 1
        arrayList.add(shopModel)

        return arrayList
    }

    /**
     * Builds three table backgrounds: dark wood is free, birch costs 5000 coins and oak costs
     * 9000. Index 1 is birch, even though it uses the wood_texture3 drawable.
     */
    fun getTables(context: Context, ownedItems: ArrayList<Int>?, prefs: SharedPreferences): ArrayList<ShopModel> {
        val arrayList = ArrayList<ShopModel>()
        val tablePrices = arrayListOf(0L, 5000L, 9000L)

        // Defaults to 0, so dark wood is checked when no table has been saved.
        val selectedTableSkin = prefs.getInt("selectedTableSkin", 0)

        var shopModel = ShopModel(context.getString(R.string.default_dark_wood), R.drawable.wood_texture)
        shopModel.currency = context.getString(R.string.coins)
        shopModel.viewType = 3
        if (selectedTableSkin == 0) shopModel.checked = true
        shopModel.price = tablePrices[0]
        shopModel.index = 0
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.birch_background), R.drawable.wood_texture3)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedTableSkin == 1) shopModel.checked = true
        if (ownedItems?.any { it == 1 } == true) shopModel.viewType = 3
        shopModel.price = tablePrices[1]
        shopModel.index = 1
        arrayList.add(shopModel)

        shopModel = ShopModel(context.getString(R.string.oak_background), R.drawable.wood_texture2)
        shopModel.currency = context.getString(R.string.coins)
        if (selectedTableSkin == 2) shopModel.checked = true
        if (ownedItems?.any { it == 2 } == true) shopModel.viewType = 3
        shopModel.price = tablePrices[2]
        shopModel.index = 2
        arrayList.add(shopModel)

        return arrayList
    }
    /**
     * Chooses the product IDs for a Play Billing product-details query. The remove-ads flow asks
     * only for "no_ads", and the coin shop asks for all seven coin SKUs. Every product is
     * requested as the in-app (INAPP) type.
     */
    fun getProductList(isRemoveAds: Boolean): List<QueryProductDetailsParams.Product> {
        return if (isRemoveAds) {
            listOf(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("no_ads")
                .setProductType(BillingClient.ProductType.INAPP).build())
        } else {
            // Keeps skuList order, so the query lists products in the same order as getCoins.
            skuList.map { sku ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            }
        }
    }

    /**
     * Turns a saved card-back index into its drawable, matching getCardBacks entry for entry.
     * Index 6 and any out-of-range value, including negatives, fall to card_back4. For example, 9
     * yields the fancy red back.
     */
    fun getCardBack(index: Int): Int {
        return when (index) {
            0 -> R.drawable.card_back
            1 -> R.drawable.carback5
            2 -> R.drawable.cardback2
            3 -> R.drawable.card_back8
            4 -> R.drawable.cardback6
            5 -> R.drawable.cardback7
            else -> R.drawable.card_back4
        }
    }
}
