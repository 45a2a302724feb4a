// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing, the ProductDetails
// API of 5+), which no registry here serves. A plain stand-in that answers unpaid: the connection
// is set up at once, product details are given for the ids asked (there is no catalogue, so no
// price is known), and every billing flow ends with the user cancelling. Only a test's own call to
// testPurchase makes a purchase succeed. Listeners are called on the main looper, as the real client
// does.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {

    private val main = Handler(Looper.getMainLooper())

    /** Products of the billing flows this client launched, latest last. */
    private val launchedProducts = ArrayList<String>()

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        clients.remove(this)
        clients.add(this)
        // Always OK here; the real client binds to the Play service, and that can fail.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
        clients.remove(this)
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!isReady) {
            main.post { listener.onProductDetailsResponse(disconnected(), mutableListOf()) }
            return
        }
        val details = params.productList.mapTo(ArrayList()) { ProductDetails(it.productId, it.productType) }
        main.post { listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), details) }
    }

    /** The flow opens, and the user leaves it without paying. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return disconnected()
        params.productDetailsParamsList.forEach { launchedProducts.add(it.productDetails.productId) }
        main.post {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // No isReady check here, unlike the real client, which answers SERVICE_DISCONNECTED.
        val code = if (owned.remove(params.purchaseToken) != null) BillingResponseCode.OK
        else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(BillingResult(code), params.purchaseToken) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = owned[params.purchaseToken]
        val code = if (purchase != null) {
            owned[params.purchaseToken] = Purchase(purchase.products, purchase.purchaseToken, purchase.purchaseState, true)
            BillingResponseCode.OK
        } else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    /** The purchases owned and not consumed: only those a test made with testPurchase. */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val purchases = if (params.productType == ProductType.INAPP) owned.values.toMutableList() else mutableListOf()
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases) }
    }

    private fun disconnected() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready.")

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        // Ignored here; the real build() throws unless this was called.
        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient =
            BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        /** Connected clients, latest last. */
        private val clients = ArrayList<BillingClient>()

        /** Purchases made by testPurchase and not consumed yet, by purchase token. */
        private val owned = LinkedHashMap<String, Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /**
         * Test hook, the only way a purchase succeeds here: delivers a paid, unacknowledged purchase
         * of [productId] (OK) to the purchases listener of the connected client that last launched a
         * billing flow for it, else of the client connected last. Delivered on the main looper.
         */
        @JvmStatic
        fun testPurchase(productId: String): Purchase {
            val client = clients.lastOrNull { productId in it.launchedProducts }
                ?: clients.lastOrNull()
                ?: throw IllegalStateException("No billing client is connected")
            val purchase = Purchase(listOf(productId), UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false)
            owned[purchase.purchaseToken] = purchase
            client.main.post {
                client.purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
            }
            return purchase
        }

        /** Test hook: forgets the purchases made by testPurchase and the connected clients. */
        @JvmStatic
        fun resetForTests() {
            clients.clear()
            owned.clear()
        }
    }
}

/** The stand-in's connection never drops, so onBillingServiceDisconnected is never called. */
interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}
