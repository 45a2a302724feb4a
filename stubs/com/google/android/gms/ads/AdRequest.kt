// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads), which no registry here
// serves: the request the app builds before asking for an ad; no ad ever loads for it.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        /** The ad request succeeded, but no ad was returned. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
