/*
 * Connects to Play Billing on the first queryItems call and remembers success in connected, so
 * later calls query straight away. A product query hands its list to onProductsLoaded. A flow
 * started by launchPurchaseFlow answers through onPurchasesUpdated, which acknowledges or consumes
 * each purchased item and only then calls onPurchaseComplete. The instance observes the given
 * lifecycle and closes the connection when that lifecycle is destroyed.
 */
package com.zenlavan.cardgamekarma.ui.Shop

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Play Billing for the shop. With skip the query asks for "no_ads" only and goes straight to its
 * purchase flow (acknowledged, bought once); otherwise it lists the coin packs through
 * onProductsLoaded, and a bought pack is consumed so it can be bought again. onPurchaseComplete
 * gets the product id of each completed purchase.
 */
class InAppBilling(
    lifecycle: Lifecycle,
    private val activity: Activity,
    private val onProductsLoaded: (List<ProductDetails>?) -> Unit = {},
    private val skip: Boolean = false,
    private val onPurchaseComplete: (String) -> Unit
) : PurchasesUpdatedListener, DefaultLifecycleObserver {

    // The client reports purchases to this object's onPurchasesUpdated.
    private val billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
    private var connected = false

    init {
        lifecycle.addObserver(this)
    }

    fun queryItems() {
        if (connected) {
            query()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any setup result other than OK leaves connected false, so the next queryItems
                // tries to connect again.
                connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                if (connected) query()
            }

            override fun onBillingServiceDisconnected() {
                // Nothing reconnects here; the next queryItems call starts a new connection.
                connected = false
            }
        })
    }

    private fun query() {
        val params = QueryProductDetailsParams.newBuilder().setProductList(ShopHelper.getProductList(skip)).build()
        // A failed query returns without calling onProductsLoaded, so the caller hears nothing.
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return@queryProductDetailsAsync
            onProductsLoaded(productDetailsList)
            // In skip mode the first product's purchase starts by itself; an empty list starts
            // nothing.
            if (skip) productDetailsList.firstOrNull()?.let { launchPurchaseFlow(it) }
        }
    }

    fun launchPurchaseFlow(product: ProductDetails) {
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()
        )).build()
        // The outcome does not come back here but through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed flow is ignored and no callback fires.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        // Pending purchases are skipped, and a null list does nothing.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { purchase ->
            val productId = purchase.products.first()
            if (skip) {
                // An already acknowledged purchase is passed over, so it does not report
                // completion a second time.
                if (purchase.isAcknowledged) return@forEach
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) {
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) onPurchaseComplete(productId)
                }
            } else {
                // Consuming frees the pack to be bought again, and completion is reported only
                // once the consume succeeds.
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.consumeAsync(params) { result, _ ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) onPurchaseComplete(productId)
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Runs when the lifecycle given in the constructor is destroyed.
        billingClient.endConnection()
    }
}
