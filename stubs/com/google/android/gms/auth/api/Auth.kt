// Stand-in for Google Sign-In's Auth entry point (com.google.android.gms:play-services-auth), which
// no registry here serves. Plain stand-in: no Google account is ever signed in.
package com.google.android.gms.auth.api

import com.google.android.gms.auth.api.signin.GoogleSignInApi

object Auth {
    @JvmField
    val GoogleSignInApi = GoogleSignInApi()
}
