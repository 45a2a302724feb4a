/*
 * Provides shared behaviour that subclasses can call: ad loading controlled by a preference,
 * immersive navigation, a table background picked from a saved skin index, a login check that
 * redirects to LoginActivity, a low-coins dialog that leads to the shop, toolbar and up-navigation
 * handling, network checks with a snackbar, and a store link with a web fallback. The sound
 * manager and preferences come from the Koin scope and are resolved only on first access.
 * showMessage and the snackOnScreen flag run a timed banner cycle on a TextView the caller
 * supplies.
 */
package com.zenlavan.cardgamekarma.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zenlavan.cardgamekarma.Dialogs.LeaveGameDialog
import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.ui.Shop.ShopItemActivity
import com.zenlavan.cardgamekarma.ui.login.LoginActivity
import com.zenlavan.cardgamekarma.utils.NetworkUtils
import com.zenlavan.cardgamekarma.utils.ScreenUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import org.koin.android.ext.android.getKoinScope

open class BaseActivity : AppCompatActivity() {

    val sounds: SoundManager by lazy {
        getKoinScope().get()
    }
    val prefs: SharedPreferences by lazy {
        getKoinScope().get()
    }

    var snackOnScreen = false


    fun loadAd(adview: AdView) {
        // Ads count as enabled when the "ads" key was never written. When they are disabled, the
        // view is removed from layout instead of being loaded.
        if (prefs.getBoolean("ads", true)) {
            // No new request is made while the view is already shown.
            if (adview.isShown) return
            val adRequestBuilder = AdRequest.Builder()
            adview.loadAd(adRequestBuilder.build())
        } else adview.visibility = View.GONE

    }

    fun hideNavigation() {

        val decorView = window.decorView

        // Hide the navigation bar in sticky immersive mode.
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    fun setBackground(bg: ImageView) {
        window.statusBarColor = Color.BLACK
        // An unset value defaults to 0. Stored values 0 and 1 map to their own textures, and any
        // other value, including a negative one, falls back to wood_texture2.
        val backgroundSkin: Int = when (prefs.getInt("selectedTableSkin", 0)) {
            0 -> R.drawable.wood_texture
            1 -> R.drawable.wood_texture3
            else -> R.drawable.wood_texture2
        }
        // The screen dimensions are passed as the target size for the sampled decode.
        val width = ScreenUtils.getScreenWidth(windowManager)
        val height = ScreenUtils.getScreenHeight(windowManager)
        bg.setImageBitmap(
            ScreenUtils.decodeSampledBitmapFromResource(resources, backgroundSkin, width, height)
        )
    }

    fun checkIfLoggedIn(): Boolean {
        // After starting LoginActivity this returns false so the caller can stop its own setup.
        // The current activity is not finished here.
        if(FirebaseAuth.getInstance().currentUser==null){
            startActivity(Intent(this, LoginActivity::class.java))
            return false
        }
        return true
    }

    fun openLackOfCoinsDialog(){
        var dialog = LeaveGameDialog(this)
        dialog.title = getString(R.string.you_dont_have_enough_coins)
        dialog.positiveText = getString(R.string.open_shop)
        dialog.negativeText = getString(R.string.cancel)
        // A true result opens ShopItemActivity with the localized coins string as its "type"
        // extra. The dialog is cancelled whatever the result.
        dialog.show { result ->
            if(result){
                var intent= Intent(this, ShopItemActivity::class.java)
                intent.putExtra("type",getString(R.string.coins))
                startActivity(intent)
            }
            dialog.dialog?.cancel()
        }

    }

    fun setUpToolbar(toolbar: Toolbar) {
        // The title is cleared before the toolbar becomes the action bar, so the toolbar shows no
        // label.
        title = ""
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    fun isNetworkOn(): Boolean {
        val result = NetworkUtils.isNetworkOn(this)
        if (!result) {
            snack(getString(R.string.newtork_not_available))

        }

        return result
    }

    fun snack(message: String) {
        val snackbar = Snackbar.make(window.decorView.rootView, message, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){
            android.R.id.home ->{
                // Finishing treats the up arrow like back. The item is still passed to super, and
                // super's value is what this method returns.
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }


    fun openAppInPlayStore() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket, null)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)), null)
        }

    }

    fun showMessage(message: String, snackBarLayout: TextView) {
        // When no banner is up, the message is shown at once for 2000 ms, then scaled out and the
        // flag is cleared.
        if (!snackOnScreen) {
            snackOnScreen = true
            snackBarLayout.text = message
            snackBarLayout.visibility = View.VISIBLE
            snackBarLayout.animate().scaleY(1F).scaleX(1F).setDuration(200).start()
            Handler(Looper.getMainLooper()).postDelayed({
                snackBarLayout.visibility = View.INVISIBLE
                snackBarLayout.animate().scaleY(0F).scaleX(0F).setDuration(200).start()
                snackOnScreen = false
            }, 2000)

        } else {
            // While a banner is up, the new message waits 2000 ms, then shows for another 2000 ms.
            // The flag is cleared when it appears, not when it hides. For example, a call at t=0
            // shows A until 2000, and a call at t=500 shows B from 2500 to 4500.
            Handler(Looper.getMainLooper()).postDelayed({
                snackBarLayout.text = message
                snackBarLayout.visibility = View.VISIBLE
                snackBarLayout.animate().scaleY(1F).scaleX(1F).setDuration(200).start()
                Handler(Looper.getMainLooper()).postDelayed({
                    snackBarLayout.animate().scaleY(0F).scaleX(0F).setDuration(200).start()
                    snackBarLayout.visibility = View.INVISIBLE
                }, 2000)

                snackOnScreen = false
            }, 2000)
        }
    }
}
