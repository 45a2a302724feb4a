// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth), which no registry
// here serves. A plain sign-in stand-in: accounts are held in memory for this process only; email and
// password accounts can be created, signed in to (the password is checked), sent a password reset,
// and signed out of. Credentials from other providers (Play Games) are refused.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    private class Account(val password: String, val user: FirebaseUser)

    /** Accounts by email, lower-cased as the service compares emails without case. */
    private val accounts = HashMap<String, Account>()

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Email format and password strength are not checked here; the real service refuses passwords
     * under six characters.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.lowercase()
        if (accounts.containsKey(key)) {
            // This is a plain FirebaseAuthException here; the real one fails with its subclass
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(
                FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
            )
        }
        val user = FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), email)
        accounts[key] = Account(password, user)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(
                FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            )
        if (account.password != password) {
            return Tasks.forException(
                FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
            )
        }
        currentUser = account.user
        return Tasks.forResult(AuthResult(account.user))
    }

    /** No mail can be sent from here: a known email succeeds, an unknown one fails. */
    fun sendPasswordResetEmail(email: String): Task<Void> {
        if (!accounts.containsKey(email.lowercase())) {
            return Tasks.forException(
                FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            )
        }
        return Tasks.forResult<Void>(null)
    }

    /** Only email/password accounts exist here, so any other provider's credential is refused. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(
            FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "Sign-in with ${credential.provider} is not available.")
        )

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        /** Test hook: forgets every account and signs out (the accounts live as long as the process). */
        @JvmStatic
        fun resetForTests() {
            instance.accounts.clear()
            instance.currentUser = null
        }
    }
}

/** The result of a successful sign-in or account creation. */
class AuthResult(val user: FirebaseUser?)

/** The failure a refused auth call completes its Task with. */
class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
