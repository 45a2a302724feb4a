/*
 * Signs the user in through either Firebase email and password or Google Play Games, then opens
 * LandingActivity. The Play Games path runs in stages: startSignInIntent launches the Google
 * sign-in screen, onActivityResult receives its outcome, and firebaseAuthWithPlayGames exchanges
 * the server auth code for a Firebase credential and creates the user record. If Play Games
 * sign-in fails, createFailedToSignInDialog lets the user retry or continue without signing in,
 * which stores preference flags. Email login opens the landing screen and marks the user online in
 * the database.
 */
package com.zenlavan.cardgamekarma.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.Dialogs.LeaveGameDialog
import com.zenlavan.cardgamekarma.databinding.ActivityLoginBinding
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.handler
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PlayGamesAuthProvider
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject


class LoginActivity : BaseActivity() {
    private lateinit var auth: FirebaseAuth
    /**
     * onActivityResult compares against this request code, so it only handles the result of the
     * intent launched in startSignInIntent.
     */
    private val RC_SIGN_IN = 215

    /**
     * Kept as a field so onDestroy can dismiss it; it stays null until createFailedToSignInDialog
     * first runs.
     */
    internal var failedToSignInDialog: LeaveGameDialog? = null
    val userRepository: UserRepository by inject()
    private lateinit var binding: ActivityLoginBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before the listeners are attached; the login listener reads auth, and a lateinit
        // read before this point would throw.
        auth = FirebaseAuth.getInstance()

        binding.btnGooglePlayGames.setOnClickListener{
            startSignInIntent()
        }
        binding.forgotPassword.setOnClickListener{
            DialogUtils.openForgotEmailDialog(this){
                // The callback receives the address typed into the dialog. Only a successful send
                // shows a toast; a failed send gives the user no feedback.
                val auth = FirebaseAuth.getInstance()
                auth.sendPasswordResetEmail(it).addOnCompleteListener{task ->
                    if (task.isSuccessful) {
                        Toast.makeText(baseContext, "Password reset link was sent", Toast.LENGTH_SHORT).show()

                    }
                }
            }

        }
        binding.btnSignUp.setOnClickListener {
            sounds.tuck()
            startActivity(Intent(this, CreateAccountActivity::class.java))
        }
        binding.btnLogin.setOnClickListener{
            // Both fields must be non-empty before Firebase is called; otherwise only the "empty
            // field" toast appears.
            if(binding.email.text.toString().isNotEmpty() && binding.password.text.toString().isNotEmpty()) {
                auth.signInWithEmailAndPassword(binding.email.text.toString(), binding.password.text.toString())
                    .addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            Toast.makeText(baseContext, "Success!", Toast.LENGTH_SHORT).show()
                            // Sign in success, open the landing screen and mark the user online
                            startActivity(Intent(this, LandingActivity::class.java))

                            // This writes true under onlineUsers at the current uid. Unlike the
                            // Play Games path, this activity is not finished, so pressing back
                            // returns to the login screen.
                            userRepository.database.child("onlineUsers").child(Constants.myUid()).setValue(true)
                        } else {
                            // If sign in fails, display a message to the user.

                            Toast.makeText(
                                baseContext, "Authentication failed.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            }else{
                Toast.makeText(this, "empty field", Toast.LENGTH_SHORT).show()
            }
        }
        binding.back.setOnClickListener{
            onBackPressed()
        }
    }

    private fun startSignInIntent() {
        // Requesting a server auth code with the web client id is what lets
        // firebaseAuthWithPlayGames build a Play Games credential from the returned account.
        val signInOptions: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(getString(R.string.default_web_client_id)).build()
        val signInClient: GoogleSignInClient = GoogleSignIn.getClient(this, signInOptions)

        val intent = signInClient.signInIntent
        // The result arrives in onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(intent, RC_SIGN_IN)
    }

    private fun firebaseAuthWithPlayGames(acct : GoogleSignInAccount) {
        val firebaseAuth = FirebaseAuth.getInstance()
        // The !! relies on the options from startSignInIntent having requested a server auth code;
        // if the code is null, this throws.
        val credential = PlayGamesAuthProvider.getCredential(acct.serverAuthCode!!)
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, create the user record and open the landing screen
                    Log.d("LoginActivty", "signInWithCredential:success")
                    // createUser suspends, so the landing screen opens and this activity finishes
                    // only after the user record call returns; if it throws, the handler takes it
                    // and neither happens.
                    lifecycleScope.launch(handler){
                        userRepository.createUser(firebaseAuth.currentUser!!)
                        startActivity(Intent(this@LoginActivity, LandingActivity::class.java))
                        finish()
                    }

                } else {
                    // If sign in fails, display a message to the user.

                    Toast.makeText(baseContext, "Authentication failed.",
                            Toast.LENGTH_SHORT).show()
                }
            }

    }
    override fun onDestroy() {
        super.onDestroy()

        // Dismissing the dialog here keeps it from outliving the activity's window.
        failedToSignInDialog?.dialog?.dismiss()
    }
    fun createFailedToSignInDialog(context: Context, message: String, listener: (Boolean) -> Unit){
        // Each call replaces failedToSignInDialog, so onDestroy only dismisses the most recently
        // created dialog.
        failedToSignInDialog = LeaveGameDialog(context)
        failedToSignInDialog?.title = message
        failedToSignInDialog?.positiveText = context.getString(R.string.play_without_sign_in)
        failedToSignInDialog?.negativeText = context.getString(R.string.try_again)
        // The Boolean from show is passed straight to the listener, and the dialog is cancelled
        // for either choice.
        failedToSignInDialog?.show {
            if(it){
                listener.invoke(true)
                failedToSignInDialog?.dialog?.cancel()
            }else{
                listener.invoke(false)
                failedToSignInDialog?.dialog?.cancel()
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // If the intent data is null, handling stops here: no dialog is shown and no retry
            // happens.
            val intent = data ?: return

            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent)!!

            // On success the account goes on to the Firebase exchange; on any failure the user is
            // offered the dialog instead.
            if (result.isSuccess) {
                val signedInAccount = result.signInAccount!!
                firebaseAuthWithPlayGames(signedInAccount)
            } else {
                // The status message can be null or empty. In that case it is replaced with the
                // unable_to_sign_in string, so message!! below always has a value.
                var message = result.status.statusMessage
                if (message.isNullOrEmpty()) {
                    message = getString(R.string.unable_to_sign_in)
                }
                createFailedToSignInDialog(this, message!!){
                    if(!it){
                        // "Try again" launches the sign-in intent again, so its result comes back
                        // through this same method.
                        startSignInIntent()
                    }else{
                        // "Play without sign-in" stores no_sign_in at once and fetches the ads
                        // flag in a coroutine. The landing screen starts without waiting for that
                        // coroutine, which lives in this activity's lifecycleScope and is
                        // cancelled once the activity is destroyed after finish().
                        prefs.edit().putBoolean("no_sign_in", true).apply()
                        lifecycleScope.launch(handler){
                            prefs.edit().putBoolean("ads", userRepository.getAds()).apply()
                        }
                        startActivity(Intent(this, LandingActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }
}
