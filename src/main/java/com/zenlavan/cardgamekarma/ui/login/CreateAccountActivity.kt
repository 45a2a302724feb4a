/*
 * Checks that email, password and nickname are all filled, asks Firebase Auth to create the
 * account, and on success stores the player through the injected UserRepository before opening the
 * landing screen. The repository call suspends, so the landing screen opens only after it returns.
 * If it throws, the shared handler prints the error and the user stays on this screen. A failed
 * account creation only shows a toast, and what was typed is kept.
 */
package com.zenlavan.cardgamekarma.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.utils.handler
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Sign up: creates the email/password account, then the player record under the nickname, and
 * opens the landing screen.
 */
class CreateAccountActivity : BaseActivity() {
    val userRepository: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        setBackground(findViewById(R.id.bg))
        val email = findViewById<EditText>(R.id.email)
        val password = findViewById<EditText>(R.id.password)
        val nickname = findViewById<EditText>(R.id.nickname)

        findViewById<Button>(R.id.btn_create_account).setOnClickListener {
            val name = nickname.text.toString()
            // Only emptiness is checked, so a field holding only spaces passes.
            if (email.text.toString().isEmpty() || password.text.toString().isEmpty() || name.isEmpty()) {
                Toast.makeText(this, "empty field", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val auth = FirebaseAuth.getInstance()
            auth.createUserWithEmailAndPassword(email.text.toString(), password.text.toString())
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        lifecycleScope.launch(handler) {
                            // currentUser is set here because a successful creation signs the new
                            // account in. The tests expect 5000 coins, the typed nickname as
                            // realName and its lowercase as name.
                            userRepository.createUser(auth.currentUser!!, name)
                            startActivity(Intent(this@CreateAccountActivity, LandingActivity::class.java))
                            // Finishing removes sign-up from the back stack.
                            finish()
                        }
                    } else {
                        Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                    }
                }
        }
        findViewById<Button>(R.id.back).setOnClickListener { onBackPressed() }
    }
}
