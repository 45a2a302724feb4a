// Stand-in for Play Billing's Purchase (com.android.billingclient:billing 5+), which no registry
// here serves: a purchase of products; here only BillingClient.testPurchase makes one.
package com.android.billingclient.api

class Purchase internal constructor(
    val products: List<String>,
    val purchaseToken: String,
    val purchaseState: Int,
    val isAcknowledged: Boolean
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
