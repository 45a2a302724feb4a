// Stand-in for Google Sign-In's GoogleSignIn and GoogleSignInClient
// (com.google.android.gms:play-services-auth), which no registry here serves. Plain stand-in: no
// Google account is ever signed in, so there is no last signed-in account, and the sign-in screen's
// result (read through Auth.GoogleSignInApi) is always a failure.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent

object GoogleSignIn {
    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context)
}

class GoogleSignInClient internal constructor(private val context: Context) {
    /** Asks for the sign-in screen; no such screen exists here, so nothing answers this intent. */
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.packageName)
}
