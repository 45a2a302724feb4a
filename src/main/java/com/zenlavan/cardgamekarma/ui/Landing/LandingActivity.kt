/*
 * Serves as the start screen: it shows the layout and ads, keeps the user's ads flag in
 * preferences, and opens the other screens from its buttons. For online play it checks sign-in and
 * network, asks the view model for an open game and shows a JoinGameDialog whose entered value
 * drives a private-game lookup. Both lookups report back through LiveData observers. A found open
 * game is kept in gameDto for onJoinPress, while a found private game is joined at once. onStart
 * refreshes the coins and player counters, starts the invite service for a signed-in user and
 * cancels any open dialog.
 */
package com.zenlavan.cardgamekarma.ui.Landing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zenlavan.cardgamekarma.Dialogs.DialogCallback
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.Dialogs.JoinGameDialog
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ActivityLandingBinding
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.network.services.GameInviteService
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.ui.CreateGameActivity
import com.zenlavan.cardgamekarma.ui.Friends.FriendsActivity
import com.zenlavan.cardgamekarma.ui.Options.OptionsActivity
import com.zenlavan.cardgamekarma.ui.Profile.ProfileActivity
import com.zenlavan.cardgamekarma.ui.Rules.RulesActivity
import com.zenlavan.cardgamekarma.ui.Shop.ShopActivity
import com.zenlavan.cardgamekarma.utils.handler
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LandingActivity : BaseActivity(), DialogCallback {


    /**
     * One dialog instance serves every lookup, and its join and create buttons call back into
     * onJoinPress and onCreateGamePress.
     */
    private val progressDialog = JoinGameDialog(this, this)
    /**
     * Holds the last game found with players, which onJoinPress hands to GameActivity; until a
     * lookup succeeds it is a default GameDto.
     */
    private var gameDto = GameDto()


    private lateinit var binding: ActivityLandingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MobileAds.initialize(this) {}


        // The flag is stored only after the repository call finishes inside the coroutine, so the
        // loadAd call below can run before the new value is in preferences.
        lifecycleScope.launch(handler) {
            prefs.edit().putBoolean("ads", userRepository.getAds()).apply()

        }

        loadAd(binding.adView)
        setBackground(binding.bg)





        initClickListeners()


        // Each lookup result is cleared once handled, so a screen recreated (e.g. by rotation)
        // does not act on it again.
        viewModel.gameLiveData.observe(this) {
            if (!::binding.isInitialized) return@observe
            it ?: return@observe
            viewModel.gameLiveData.value = null
            // An empty player list means no open game exists, so the dialog reports not found and
            // hides its extra create button.
            if (it.playerIds.isNotEmpty()) {
                gameDto = it
                progressDialog.onGameFound(true)

            } else {
                progressDialog.onGameFound(false)


                progressDialog.hideExtraCreateGameButton()
            }
        }
        viewModel.privateGameLiveData.observe(this) {
            it ?: return@observe
            viewModel.privateGameLiveData.value = null
            // A found private game is joined directly, without waiting for a press in the dialog.
            if (it.playerIds.isNotEmpty()) {
                gameDto = it
                joinGame(gameDto)

            } else {
                Toast.makeText(this, R.string.private_game_does_not_exits, Toast.LENGTH_SHORT)
                    .show()

            }
        }

        viewModel.coinsLiveData.observe(this) {
            binding.coinsText.text = "$it coins"
        }
        viewModel.activePlayersLiveData.observe(this) {
            binding.activePlayers.text = "Online players: $it"
        }
        viewModel.observeConnectionState()
    }

    fun showRateApp() {
        // The prompt shows at every fifth win if rating was never accepted. With win_count 10 it
        // shows and bumps the count to 11, so later onStart calls skip it until the count reaches
        // 15.
        if (prefs.getInt("win_count", 0) % 5 == 0 && prefs.getInt("win_count", 0) != 0 &&
            !prefs.getBoolean("pressed_rate", false)
        ) {
            prefs.edit().putInt("win_count", prefs.getInt("win_count", 0) + 1).apply()

            DialogUtils.createRateDialog(this, getString(R.string.please_rate)) {
                // Only a positive answer sets pressed_rate, which stops the prompt for good.
                if (it) {
                    prefs.edit().putBoolean("pressed_rate", true).apply()
                    openAppInPlayStore()
                }
            }
        }
    }


    private fun initClickListeners() {
        binding.playOnline.setOnClickListener {
            sounds.tuck()

            // Sign-in is checked before the network, and each failed check ends the click without
            // a lookup.
            if (!checkIfLoggedIn()) {
                return@setOnClickListener
            }

            if (!isNetworkOn()) {
                return@setOnClickListener
            }

            // The open-game lookup starts before the dialog is shown, and its result arrives
            // through gameLiveData. The dialog's callback sends its entered value to the
            // private-game lookup instead.
            viewModel.getOpenGame()
            progressDialog.show(this, null) {
                viewModel.getPrivateGames(it)
            }
        }
        binding.playOffline.setOnClickListener {
            sounds.tuck()
            startActivity(Intent(this, CreateGameActivity::class.java).apply {
                // Offline creation passes is_online false, while onCreateGamePress passes true for
                // the online path.
                putExtra("is_online", false)
            })
        }
        binding.friends.setOnClickListener {
            sounds.tuck()
            if (!checkIfLoggedIn()) {
                return@setOnClickListener
            }

            startActivity(Intent(this, FriendsActivity::class.java))
        }
        binding.rules.setOnClickListener {
            sounds.tuck()

            startActivity(Intent(this, RulesActivity::class.java))
        }
        binding.options.setOnClickListener {
            sounds.tuck()

            startActivity(Intent(this, OptionsActivity::class.java))
        }
        binding.shop.setOnClickListener {
            sounds.tuck()

            if (!checkIfLoggedIn()) {
                return@setOnClickListener
            }


            startActivity(Intent(this, ShopActivity::class.java))
        }
        binding.profile.setOnClickListener {
            if (!checkIfLoggedIn()) {
                return@setOnClickListener
            }
            // Besides the sign-in check, this needs a current Firebase user and an active network
            // before the profile opens.
            if (FirebaseAuth.getInstance().currentUser != null && isNetworkOn()) {
                startActivity(Intent(this, ProfileActivity::class.java))

            }
        }

    }


    /**
     * Passes the game under the "game_dto" extra for GameActivity to read.
     */
    fun joinGame(model: GameDto) {
        startActivity(Intent(this, GameActivity::class.java).apply {
            putExtra("game_dto", model)
        })
    }

    override fun onResume() {
        super.onResume()
        // The ad is reloaded on every resume, so a fresh launch loads it in both onCreate and
        // here.
        loadAd(binding.adView)
    }

    override fun onStart() {
        super.onStart()
        showRateApp()

        initUiValues()
        // The service is started only for a signed-in user. Any exception from startService is
        // caught and printed, so the screen still finishes starting.
        if (FirebaseAuth.getInstance().currentUser != null) {
            try {
                val intent = Intent(this@LandingActivity, GameInviteService::class.java)
                startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cancels a dialog left open from the last visit, for example after returning from a game.
        progressDialog.dialog?.cancel()
    }

    fun initUiValues() {
        // The counters are shown and refreshed only for a signed-in user and hidden otherwise.
        if (FirebaseAuth.getInstance().currentUser != null) {
            binding.coinsImage.visibility = View.VISIBLE
            binding.coinsText.visibility = View.VISIBLE
            binding.activePlayers.visibility = View.VISIBLE

            viewModel.coins()
            viewModel.activePlayers()
        } else {
            binding.coinsImage.visibility = View.GONE
            binding.coinsText.visibility = View.GONE
            binding.activePlayers.visibility = View.GONE
        }
    }

    override fun onJoinPress() {
        joinGame(gameDto)
    }

    override fun onCreateGamePress() {
        sounds.tuck()
        startActivity(Intent(this, CreateGameActivity::class.java).apply {
            putExtra("is_online", true)
        })
    }

    /**
     * Both are resolved through Koin on first use. The repository is first read in the onCreate
     * coroutine.
     */
    val userRepository: UserRepository by inject()
    val viewModel: OnlineLandingViewModel by viewModel()
}
