/*
 * Shows the player's profile: picture, nickname, coins and game stats, plus actions to log out,
 * rename, change the photo and open the Play Games achievements screen. onCreate first fills the
 * view from locally cached Constants values, then launches a coroutine that fetches the player
 * from GameRepository, stores the coins in prefs and overwrites the stats labels. A photo change
 * goes through the crop activity; its result arrives in onActivityResult, which previews the image
 * and passes it to userRepo. Ad visibility is checked in onStart, and the ad is reloaded in
 * onResume.
 */
package com.zenlavan.cardgamekarma.ui.Profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.databinding.ActivityProfileBinding
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.getCoins
import com.zenlavan.cardgamekarma.utils.handler
import com.zenlavan.cardgamekarma.utils.setCoins
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ProfileActivity : BaseActivity() {

    /**
     * Assigned at the start of onCreate, which runs before onStart and onResume, so both can use
     * it.
     */
    lateinit var binding: ActivityProfileBinding
    val repo: GameRepository by inject()
    val userRepo: UserRepository by inject()
    /**
     * onActivityResult never checks this code, so returning from the achievements screen only
     * reaches super.
     */
    private val RC_ACHIEVEMENT_UI = 9003

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackground(binding.bg)

        loadAd(binding.adView)

        setUpToolbar(binding.appbar.toolbar)
        binding.appbar.toolbar.setTitle(R.string.profile)

        // Logging out just closes this screen; where the user lands depends on the back stack.
        binding.logoutText.setOnClickListener {
            userRepo.logout()
            finish()
        }
        binding.changeNickButton.setOnClickListener {
            // The callback receives the new nickname, and the label is set locally as the same
            // update is sent to the repository.
            DialogUtils.openChangeNickDialog(this) {
                binding.nick.text = it
                userRepo.updateNickname(it)
            }
        }
        Picasso.get().load(Constants.myIcon()).fit().centerInside().into(binding.pic, object : com.squareup.picasso.Callback{
            override fun onSuccess() {}
            // A load failure is only printed, so the picture view keeps whatever the layout shows.
            override fun onError(e: Exception?) {
                e?.printStackTrace()
            }
        })
        binding.nick.text = Constants.myNickname()

        // These labels show no numbers until the fetch below finishes; they stay bare if it fails
        // or is skipped.
        binding.gamesPlayed.text = getString(R.string.total_games_played)
        binding.gamesWon.text = getString(R.string.total_games_won)

        lifecycleScope.launch(handler) {
            // No fetch happens for the uid "you", so the coins label keeps its layout text.
            if (Constants.myUid() != "you") {
                repo.getPlayer(Constants.myUid()).let {
                    // Server coins are saved to prefs first, and the label then reads them back
                    // from prefs.
                    prefs.setCoins(it.coins)
                    binding.coins.text = getString(R.string.total_coins) + " ${prefs.getCoins()}"
                    binding.gamesWon.text = getString(R.string.total_games_won) + " ${it.gamesWon}"
                    binding.gamesPlayed.text =
                        getString(R.string.total_games_played) + " ${it.gamesPlayed}"
                }
            }
        }

        binding.showAchievements.setOnClickListener {
            showAchievements()
        }

        // Requests an oval crop with a fixed aspect ratio; the result returns with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        binding.pic.setOnClickListener {
            CropImage.activity()
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .start(this)
        }
    }

    override fun onResume() {
        super.onResume()
        loadAd(binding.adView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // Inside apply, `this` is the cropped image Uri, so the activity must be passed as
                // `this@ProfileActivity`.
                result.uri.apply {
                    Picasso.get().load(this).fit().centerInside().into(binding.pic)
                    userRepo.updatePhoto(this, this@ProfileActivity)
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.error?.printStackTrace()
                snack("Something went wrong")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag defaults to true, so the ad hides only when "ads" is explicitly false.
        if (!prefs.getBoolean("ads", true))
            binding.adView.visibility = View.GONE
    }

    private fun showAchievements() {
        if (!checkIfLoggedIn()) return
        else try {
            // `!!` throws NullPointerException when there is no last signed-in account, and the
            // first catch turns that into a snackbar. Only a successful task starts the
            // achievements screen, so a failed task shows nothing.
            GoogleSignIn.getLastSignedInAccount(this)!!.let {
                Games.getAchievementsClient(this, it).achievementsIntent
                    .addOnSuccessListener { intent -> startActivityForResult(intent, RC_ACHIEVEMENT_UI) }
            }
        } catch (e: NullPointerException) {
            snack(getString(R.string.unable_to_show_achievements))
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            snack("Make sure you are connected to google play games")
        } catch (e: Exception) {
            snack("Something went wrong")
        }
    }
}
