// Stand-in for Play Billing's BillingResult (com.android.billingclient:billing), which no registry
// here serves: the response code (BillingClient.BillingResponseCode) of a billing call.
package com.android.billingclient.api

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String = "")
