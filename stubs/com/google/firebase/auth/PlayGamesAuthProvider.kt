// Stand-in for Firebase Auth's AuthCredential and PlayGamesAuthProvider
// (com.google.firebase:firebase-auth), which no registry here serves. The credential only names its
// provider: the FirebaseAuth stand-in refuses every credential sign-in.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String)

object PlayGamesAuthProvider {
    const val PROVIDER_ID = "playgames.google.com"

    /**
     * serverAuthCode is ignored here, unlike the real provider.
     */
    @JvmStatic
    fun getCredential(serverAuthCode: String): AuthCredential = AuthCredential(PROVIDER_ID)
}
