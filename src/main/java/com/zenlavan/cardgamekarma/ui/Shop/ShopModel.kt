/*
 * Holds one shop row's text, image, price source and selection state, plus the viewType codes the
 * adapter switches on.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import com.android.billingclient.api.ProductDetails

class ShopModel(var text: String, var imageRes : Int?) {
    var currency: String = ""
    var checked = false
    /**
     * Defaults to 1, REGULAR.
     */
    var viewType = 1
    var product: ProductDetails? = null
    var skuName: String = ""
    var price: Long? = null
    var coins: Long = 0L
    var index: Int = 0
    companion object{
        const val REGULAR = 1
        const val Video = 2
        const val owned = 3
    }
}
