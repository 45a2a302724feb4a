// Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms:play-services-auth),
// which no registry here serves: the options the app builds for the Play Games sign-in. The
// stand-in signs no one in, so nothing reads them.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val serverClientId: String?) {

    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId

        fun requestServerAuthCode(serverClientId: String): Builder {
            this.serverClientId = serverClientId
            return this
        }

        fun build() = GoogleSignInOptions(serverClientId)
    }

    companion object {
        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions(null)
    }
}
