// Stand-in for AdMob's MobileAds (com.google.android.gms:play-services-ads), which no registry here
// serves. Plain stand-in: there is no ad SDK to start, so initialization completes at once.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Called before initialize returns; the SDK calls back later.
        listener.onInitializationComplete(InitializationStatus())
    }
}
