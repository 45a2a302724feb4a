/*
 * Sets up and launches a new card game. For offline (bot) games the screen hides the betting and
 * private-game controls; for online games it loads the player's coin balance in the background. A
 * seek bar picks a bet from Constants.betList, a private-game switch collects a game code through
 * a dialog, and stored preferences decide which numbered rules are on. Tapping create puts all of
 * these into an Intent for GameActivity, then checks sign-in, network and coin balance before
 * starting it.
 */
package com.zenlavan.cardgamekarma.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import com.zenlavan.cardgamekarma.Dialogs.DialogUtils
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ActivityCreateGameBinding
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.login.LoginActivity
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.NetworkUtils
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class CreateGameActivity : BaseActivity() {

    lateinit var binding: ActivityCreateGameBinding
    /**
     * Stays 0 until the coroutine started in onCreate returns, so an online create pressed before
     * then compares the bet against 0.
     */
    private var coins: Long = 0L
    val repo : UserRepository by inject()

    var gameCode = ""
    /**
     * This is the bet sent if the slider is never moved, because initSlider sets progress before
     * it attaches its listener.
     */
    var bet = 100L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setBackground(binding.bg)
        loadAd(binding.adView)

        setUpToolbar(binding.appbar.toolbar)
        binding.appbar.toolbar.setTitle(R.string.create_game)

        // A missing extra or a null intent both mean an offline game against bots.
        val isOnline = intent?.getBooleanExtra("is_online", false) ?: false

        if (!isOnline) {
            binding.privateGame.visibility = View.GONE
            binding.yourBet.visibility = View.GONE
            binding.betAmount.visibility = View.GONE
            binding.betSlider.visibility = View.GONE
            binding.betNrs.viewBetsRoot.visibility = View.GONE
        } else {
            lifecycleScope.launch {
                // The fetch is skipped when the uid equals "you", which leaves coins at 0; a null
                // result from the repository also becomes 0.
                if (Constants.myUid() != "you") {
                    coins = repo.getPlayerCoins(Constants.myUid()) ?: 0
                }
            }
        }

        binding.privateGame.setOnClickListener {
            if (binding.privateGame.isChecked) {
                // The dialog returns the entered code, and an empty code unchecks the switch so
                // the game stays public.
                DialogUtils.openPrivateGameDialog(this) {
                    gameCode = it
                    if (gameCode.isEmpty()) {
                        binding.privateGame.isChecked = false
                    } else {
                        binding.gameCode.setText(getString(R.string.game_code) + " - " + gameCode)
                    }

                }
            } else {
                // Unchecking clears the code, so createGame sends an empty code.
                gameCode = ""
                binding.gameCode.setText(gameCode)
            }
        }

        binding.createGame.setOnClickListener {
            sounds.tuck()
            createGame(isOnline)
        }

        initSlider()
    }

    override fun onResume() {
        super.onResume()

        loadAd(binding.adView)
    }

    fun createGame(isOnline: Boolean) {
        // The intent is filled before the checks below and is started only if all of them pass.
        val intent = Intent(this, GameActivity::class.java)
        intent.putExtra("code", gameCode)
        intent.putExtra("isBotGame", !isOnline)
        intent.putExtra("isCreator", true)
        intent.putExtra("bet", bet)
        intent.putExtra("rules", getRules())
        intent.putExtra(
            "playerCount",
            when (binding.rgPlayers.checkedRadioButtonId) {
                R.id.two -> 2
                R.id.three -> 3
                else -> 4
            }
        )
        // Online games are checked in order for sign-in, then network, then coins; each check
        // shows its own message and returns early.
        if (isOnline && FirebaseAuth.getInstance().currentUser == null) {
            DialogUtils.createSignInToPlayDialog(this, getString(R.string.sign_in_to_play)) {
                startActivity(Intent(this, LoginActivity::class.java)) }
            return
        }

        if (!NetworkUtils.isNetworkOn(this) && isOnline) {
            Snackbar.make(binding.rootView, R.string.newtork_not_available, Snackbar.LENGTH_SHORT)
                .show()
            return
        }
        if(coins < bet && isOnline){
            openLackOfCoinsDialog()
            return
        }

        // Disabled so repeated taps cannot launch a second game; onStart enables it again when the
        // user comes back.
        binding.createGame.isEnabled = false

        startActivity(intent)
    }

    fun initSlider() {
        binding.betSlider.max = 100
        binding.betSlider.progress = 0
        binding.betSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Progress runs from 0 to 100 and is bucketed in steps of 10, so progress 37 gives
                // index 3 of Constants.betList.
                bet = Constants.betList[progress / 10].toLong()
                binding.betAmount.text = bet.toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }

        })
    }

    /**
     * Builds the list of enabled rule numbers from preferences keyed by the number as text; a rule
     * with no stored value counts as enabled, so by default all four are returned.
     */
    fun getRules(): ArrayList<Int> {
        val rules = ArrayList<Int>()
        if (prefs.getBoolean("3", true))
            rules.add(3)
        if (prefs.getBoolean("5", true))
            rules.add(5)
        if (prefs.getBoolean("8", true))
            rules.add(8)
        if (prefs.getBoolean("9", true))
            rules.add(9)
        return rules
    }

    override fun onStart() {
        super.onStart()
        // Ads stay visible unless the "ads" preference has been set to false.
        val ads = prefs.getBoolean("ads", true)
        if (!ads) {
            binding.adView.visibility = View.GONE
        }

        binding.createGame.isEnabled = true
    }
}
