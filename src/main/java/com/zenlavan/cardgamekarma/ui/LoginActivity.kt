package com.zenlavan.cardgamekarma.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.utils.handler
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PlayGamesAuthProvider
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {

    /**
     * Request code that ties the sign-in result back to this activity.
     */
    private val RC_SIGN_IN = 215

    val userRepository: UserRepository by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        val imageView = findViewById<ImageView>(R.id.bg)
        setBackground(imageView)


       // Sign-in starts on every creation, including after rotation, so a new sign-in flow can
       // begin each time.
       startSignInIntent()
    }

    //Start Intent for Play Games Sign In
    fun startSignInIntent() {
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestServerAuthCode(getString(R.string.default_web_client_id))
            .build()
        val client = GoogleSignIn.getClient(this@LoginActivity, signInOptions)
        //Initiate Sign in intent
        val intent = client.signInIntent
        startActivityForResult(intent, RC_SIGN_IN)

    }

    //FireBase Auth with Play Games
    private fun firebaseAuthWithPlayGames(acct: GoogleSignInAccount) {
        //Get Firebase Instance
        val mAuth = FirebaseAuth.getInstance()
        // The options ask for a server auth code, which Play Games credentials need; if it is
        // absent this throws.
        val authCode = acct.serverAuthCode!!
        //Get Credential for Firebase Instance
        val credential = PlayGamesAuthProvider.getCredential(authCode)
        //Sign in with credential
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, create the user and open the landing screen
                    Log.d("LoginActivty", "signInWithCredential:success")
                    // createUser suspends, so the landing screen opens only after the user record
                    // call returns; if it throws, the handler takes it and this activity stays open.
                    lifecycleScope.launch(handler) {
                        val user = mAuth.currentUser!!
                        userRepository.createUser(user)
                        startActivity(Intent(this@LoginActivity, LandingActivity::class.java))
                        finish()
                    }

                } else {
                    // If sign in fails, display a message to the user.
                    Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the sign-in request started here are handled; other request codes are
        // ignored. A null result intent, as when the sign-in screen is dismissed, ends handling.
        if(requestCode==RC_SIGN_IN){
            val signInResultFromIntent = Auth.GoogleSignInApi.getSignInResultFromIntent(data) ?: return
            if(signInResultFromIntent.isSuccess){
                val signInAccount = signInResultFromIntent.signInAccount!!
                firebaseAuthWithPlayGames(signInAccount)
            } else {
                // Falls back to the app's own text when the status has no message or an empty one.
                val message = when(val statusMessage = signInResultFromIntent.status.statusMessage){
                    null -> getString(R.string.unable_to_sign_in)
                    "" -> getString(R.string.unable_to_sign_in)
                    else -> statusMessage

                }
                // The callback either retries the sign-in flow or skips it, so the dialog can
                // repeat until the player signs in or gives up.
                DialogUtils.createFailedToSignInDialog(this, message){ skipSignIn ->
                    if(!skipSignIn){
                        startSignInIntent()
                    }else{
                        // Remembers that the player chose to play without signing in, so the
                        // choice outlives this activity.
                        prefs.edit().putBoolean("no_sign_in", true).apply()
                        // Runs in lifecycleScope, which is cancelled once this activity is
                        // destroyed, yet finish() follows at once, so the "ads" flag may never be
                        // written.
                        lifecycleScope.launch(handler) {
                            prefs.edit().putBoolean("ads",userRepository.getAds()).apply()
                        }

                        startActivity(Intent(this, LandingActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }


}
