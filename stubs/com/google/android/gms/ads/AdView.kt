// Stand-in for AdMob's banner AdView (com.google.android.gms:play-services-ads), which no registry
// here serves. Plain stand-in: a view usable from layouts (as com.google.android.gms.ads.AdView)
// that stays empty, as no ad ever loads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** No ad is ever served here, so the banner stays empty. */
    fun loadAd(request: AdRequest) {}
}
