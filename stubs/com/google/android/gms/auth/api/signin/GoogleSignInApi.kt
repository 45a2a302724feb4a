// Stand-in for Google Sign-In's GoogleSignInApi and GoogleSignInResult
// (com.google.android.gms:play-services-auth), which no registry here serves. No Google account is
// ever signed in, so every sign-in result read from a returned intent is a failure
// (SIGN_IN_REQUIRED, no message, no account).
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class GoogleSignInApi internal constructor() {
    fun getSignInResultFromIntent(data: Intent?): GoogleSignInResult? {
        if (data == null) return null
        return GoogleSignInResult(Status(CommonStatusCodes.SIGN_IN_REQUIRED), null)
    }
}

class GoogleSignInResult(val status: Status, val signInAccount: GoogleSignInAccount?) {
    val isSuccess: Boolean
        get() = status.isSuccess
}
