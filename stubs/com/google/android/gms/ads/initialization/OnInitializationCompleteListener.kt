// Stand-in for AdMob's initialization callback types (com.google.android.gms:play-services-ads),
// which no registry here serves; see MobileAds.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

class InitializationStatus internal constructor()
