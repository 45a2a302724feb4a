// Stand-in for Play Billing's ProductDetails (com.android.billingclient:billing 5+), which no
// registry here serves. The billing stand-in has no catalogue: a product's details are made from
// the id asked for, its name and title are that id, and its price is unknown (empty).
package com.android.billingclient.api

class ProductDetails internal constructor(val productId: String, val productType: String) {
    val name: String get() = productId
    val title: String get() = productId
    val description: String get() = ""

    /** One-time (INAPP) products have an offer; its price is not known here. */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails("") else null

    class OneTimePurchaseOfferDetails internal constructor(val formattedPrice: String)
}
