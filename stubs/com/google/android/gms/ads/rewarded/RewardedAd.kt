// Stand-in for AdMob's rewarded video ad and its callbacks (com.google.android.gms:play-services-ads,
// the RewardedAd(context, adUnitId) API), which no registry here serves. Plain stand-in: no ad ever
// loads, so loading reports a failure and showing reports that the ad is not ready; no reward is
// ever earned.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardedAd(context: Context, adUnitId: String) {

    val isLoaded: Boolean
        get() = false

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        // Reported at once, inside loadAd; the SDK reports later.
        callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY)
    }
}

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(errorCode: Int) {}
}

abstract class RewardedAdCallback {
    open fun onRewardedAdOpened() {}
    open fun onRewardedAdClosed() {}
    abstract fun onUserEarnedReward(reward: RewardItem)
    open fun onRewardedAdFailedToShow(errorCode: Int) {}

    companion object {
        const val ERROR_CODE_NOT_READY = 2
    }
}

/** The reward an ad would give; none is ever earned here. */
interface RewardItem
