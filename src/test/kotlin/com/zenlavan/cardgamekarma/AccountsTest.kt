/*
 * Drives the account screens under Robolectric. Helpers type into and click views by id, flushing
 * pending work after each click. The tests then check toasts, the next started activity, the
 * signed-in Firebase user and values read back from the database. Accounts are mostly set up
 * directly through FirebaseAuth, so only the screen under test is driven by clicks. Each flow is
 * tested for its success path and for its refusals, such as empty fields, a taken email and a
 * wrong password.
 */
package com.zenlavan.cardgamekarma

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.Profile.ProfileActivity
import com.zenlavan.cardgamekarma.ui.login.CreateAccountActivity
import com.zenlavan.cardgamekarma.ui.login.LoginActivity
import com.zenlavan.cardgamekarma.ui.LoginActivity as OtherLoginActivity
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign up, log in, Play Games sign-in, profile and logout against the stand-ins. */
class AccountsTest : AppTest() {
    /**
     * This is a getter, so each use asks FirebaseAuth for its current instance.
     */
    private val auth get() = FirebaseAuth.getInstance()

    /**
     * Reads one database path synchronously. The listener fills value, and idle lets the callback
     * run before the value is returned. A missing path or a cancelled read gives null.
     */
    private fun read(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)
    private fun type(activity: Activity, id: Int, text: String) = type(activity.window.decorView, id, text)
    private fun click(root: View, id: Int) { root.findViewById<View>(id).performClick(); idle() }
    private fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * The window of the most recently shown dialog; the !! fails the test if that dialog has no
     * window.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Collects the text of every TextView in the tree, depth first, so a message can be found
     * wherever it is shown.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** An email account made earlier, now signed out; returns its uid. */
    private fun account(email: String): String {
        // Every test account uses this password, which the login tests then type.
        auth.createUserWithEmailAndPassword(email, "secret1")
        // Signing out leaves the account in place while the app starts with nobody signed in.
        return auth.currentUser!!.uid.also { auth.signOut() }
    }

    private fun openLogin(): LoginActivity {
        val landing = startApp()
        // With nobody signed in, the profile button leads to the login screen.
        landing.findViewById<View>(R.id.profile).performClick()
        return follow(landing, LoginActivity::class.java)
    }

    @Test
    fun signUpCreatesThePlayerAndLandingShowsCoinsAndOnlineCount() {
        val login = openLogin()
        click(login, R.id.btn_sign_up)
        val signUp = follow(login, CreateAccountActivity::class.java)
        type(signUp, R.id.email, "ann@example.com")
        type(signUp, R.id.password, "secret1")
        type(signUp, R.id.nickname, "Ann")
        click(signUp, R.id.btn_create_account)
        val landing = follow(signUp, LandingActivity::class.java)
        val uid = auth.currentUser!!.uid
        assertEquals("Ann", auth.currentUser!!.displayName)
        // The new player starts with 5000 coins. realName keeps the nickname as typed and name
        // holds its lowercase.
        assertEquals(listOf(5000L, "Ann", "ann"), listOf("coins", "realName", "name").map { read("players/$uid/$it") })
        assertEquals(View.VISIBLE, landing.findViewById<View>(R.id.coins_text).visibility)
        assertEquals("5000 coins", text(landing, R.id.coins_text))
        // only the signed-in player is online: the signed-out landing before did not count "you"
        assertEquals("Online players: 1", text(landing, R.id.active_players))
    }

    @Test
    fun aNewPlayerSignedInByAProviderKeepsItsName() {
        auth.createUserWithEmailAndPassword("eve@example.com", "secret1")
        val user = auth.currentUser!!
        user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Eve Ray").build())
        // createUser suspends, so it runs in a coroutine and idle lets it finish. Without a
        // nickname argument, the account's display name is used, lowercased for name.
        MainScope().launch { UserRepository().createUser(user) }
        idle()
        assertEquals(listOf("Eve Ray", "eve ray"), listOf("realName", "name").map { read("players/${user.uid}/$it") })
        assertEquals("Eve Ray", user.displayName)
    }

    @Test
    fun signUpRefusesAnEmptyFieldAndATakenEmail() {
        account("ann@example.com")
        val login = openLogin()
        click(login, R.id.btn_sign_up)
        val signUp = follow(login, CreateAccountActivity::class.java)
        type(signUp, R.id.email, "ann@example.com")
        type(signUp, R.id.password, "other12")
        // The nickname is still blank, so the empty-field check stops this attempt before Auth is
        // asked.
        click(signUp, R.id.btn_create_account)
        assertEquals("empty field", ShadowToast.getTextOfLatestToast())
        type(signUp, R.id.nickname, "Ann2")
        // Now every field is filled, but the email is already taken, so Auth refuses.
        click(signUp, R.id.btn_create_account)
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast())
        assertNull(auth.currentUser)
        // A refused sign-up leaves no player record at all.
        assertNull(read("players"))
        assertNull(shadowOf(signUp).nextStartedActivity)
    }

    @Test
    fun logInWithEmailAfterAPasswordReset() {
        val uid = account("bob@example.com")
        val login = openLogin()
        click(login, R.id.forgot_password)
        // The text field of the reset dialog uses the id game_code.
        type(dialog(), R.id.game_code, "bob@example.com")
        click(dialog(), R.id.btn_positive)
        assertEquals("Password reset link was sent", ShadowToast.getTextOfLatestToast())
        type(login, R.id.email, "bob@example.com")
        type(login, R.id.password, "secret1")
        click(login, R.id.btn_login)
        assertEquals("Success!", ShadowToast.getTextOfLatestToast())
        follow(login, LandingActivity::class.java)
        assertEquals(uid, auth.currentUser?.uid)
        // Logging in marks the player online under its uid.
        assertEquals(true, read("onlineUsers/$uid"))
    }

    @Test
    fun logInRefusesEmptyFieldsAWrongPasswordAndResetsOnlyKnownEmails() {
        account("bob@example.com")
        val login = openLogin()
        type(login, R.id.email, "bob@example.com")
        // The password is still empty, so this attempt is refused before Auth is asked.
        click(login, R.id.btn_login)
        assertEquals("empty field", ShadowToast.getTextOfLatestToast())
        type(login, R.id.password, "wrong12")
        click(login, R.id.btn_login)
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast())
        assertNull(auth.currentUser)
        assertNull(shadowOf(login).nextStartedActivity)

        click(login, R.id.forgot_password)
        click(dialog(), R.id.btn_positive)
        // An empty reset email is refused with its own message.
        assertEquals(login.getString(R.string.error_email_empty), ShadowToast.getTextOfLatestToast())
        val shown = ShadowToast.shownToastCount()
        type(dialog(), R.id.game_code, "nobody@example.com")
        click(dialog(), R.id.btn_positive)
        // An unknown email shows no toast at all, so the count stays where it was.
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun playGamesSignInFailsThenTryAgainAndPlayWithoutSignIn() {
        val login = openLogin()
        click(login, R.id.btn_google_play_games)
        for (choice in listOf(R.id.btn_negative, R.id.btn_positive)) {
            // Each round needs a fresh sign-in request, so the first choice must have started
            // sign-in again.
            val signIn = nextIntent(login)
            shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, Intent())
            idle()
            assertEquals(login.getString(R.string.unable_to_sign_in), dialog().findViewById<TextView>(R.id.title).text)
            click(dialog(), choice) // try again starts the sign-in anew; then play without sign in
        }
        follow(login, LandingActivity::class.java)
        assertTrue(login.isFinishing)
        // Choosing to play without sign-in is remembered in the no_sign_in preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("no_sign_in", false))
        assertNull(auth.currentUser)
    }

    @Test
    fun otherLoginScreenStaysWhenTheSignInScreenIsCancelledWithoutResult() {
        val login = open(OtherLoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OtherLoginActivity::class.java)).get()
        // The result carries no data intent, and the screen must cope with that without finishing.
        shadowOf(login).receiveResult(nextIntent(login), Activity.RESULT_CANCELED, null)
        assertFalse(login.isFinishing)
    }

    @Test
    fun profileShowsThePlayerChangesNickAndPhotoThenLogsOut() {
        auth.createUserWithEmailAndPassword("cy@example.com", "secret1")
        val uid = auth.currentUser!!.uid
        auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Cy").build())
        // The player record is written directly, so the profile shows these numbers without any
        // game having been played.
        FirebaseDatabase.getInstance().getReference("players/$uid")
            .setValue(Player().apply { realName = "Cy"; coins = 1234; gamesPlayed = 7; gamesWon = 3 })
        val landing = startApp()
        landing.findViewById<View>(R.id.profile).performClick()
        val profile = follow(landing, ProfileActivity::class.java)
        assertEquals(listOf("Cy", "Coins: 1234", "Games played: 7", "Games won: 3"),
            listOf(R.id.nick, R.id.coins, R.id.games_played, R.id.games_won).map { text(profile, it) })

        click(profile, R.id.changeNickButton)
        // The dialog's input is still empty, so the change is refused.
        click(dialog(), R.id.btn_positive)
        assertEquals(profile.getString(R.string.error_nick_empty), ShadowToast.getTextOfLatestToast())
        type(dialog(), R.id.game_code, "Dee")
        click(dialog(), R.id.btn_positive)
        assertEquals("Dee", text(profile, R.id.nick))
        // The new nickname is stored as at sign-up: as typed in realName and lowercased in name.
        assertEquals(listOf("Dee", "dee"), listOf("realName", "name").map { read("players/$uid/$it") })
        assertEquals("Dee", auth.currentUser!!.displayName)

        // the photo: the cropper asks for an image, crops it square and hands it back
        click(profile, R.id.pic)
        val cropIntent = nextIntent(profile)
        // A real cropper activity is started with the profile's intent, so its own image request
        // and its result can be driven.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        val png = File(profile.cacheDir, "photo.png")
        // A 40x20 PNG in the cache serves as the picked image.
        png.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(crop).receiveResult(nextIntent(crop), Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertTrue(crop.isFinishing)
        // The cropper's result code and data are handed back to the profile as the answer to its
        // request.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()
        // The upload is expected as a file named after the uid in the cache's firebase-storage
        // folder, and picUrl must point at that file.
        val stored = File(profile.cacheDir, "firebase-storage/$uid.png")
        assertTrue(stored.isFile)
        assertEquals(Uri.fromFile(stored).toString(), read("players/$uid/picUrl"))
        assertNotNull(auth.currentUser!!.photoUrl)
        val pic = profile.findViewById<ImageView>(R.id.pic)
        // The picture loads asynchronously, so this polls up to 50 times, sleeping between idles,
        // before asserting.
        repeat(50) { if (pic.drawable == null) { Thread.sleep(20); idle(250) } }
        assertNotNull(pic.drawable)

        click(profile, R.id.show_achievements)
        // The achievements failure message may appear anywhere in the window, which is why every
        // text in the tree is searched.
        assertTrue(texts(profile.window.decorView).contains(profile.getString(R.string.unable_to_show_achievements)))

        click(profile, R.id.logoutText)
        assertTrue(profile.isFinishing)
        assertNull(auth.currentUser)
        // Logging out also removes the player's online entry, as well as signing out.
        assertNull(read("onlineUsers/$uid"))
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(landing) // back on the landing screen
        // Once signed out, the landing screen hides the coins and the online count.
        assertEquals(View.GONE, landing.findViewById<View>(R.id.coins_text).visibility)
        assertFalse(landing.findViewById<View>(R.id.active_players).isShown)
    }
}
