// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth),
// which no registry here serves. No Google account is ever signed in here, so none is ever made.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount private constructor(val serverAuthCode: String?)
