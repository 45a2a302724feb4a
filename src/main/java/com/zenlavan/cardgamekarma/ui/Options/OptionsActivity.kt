/*
 * Fills every control from the shared preferences when the screen is created, then attaches a
 * listener that writes each change back at once with apply(), so nothing has to be saved on
 * leaving. The radio group stores the checked view id, and the spinner stores the bet value itself
 * rather than its position. The six check boxes go through bindCheck. The two links leave the app:
 * rating goes through the base class, and reporting opens a mail app.
 */
package com.zenlavan.cardgamekarma.ui.Options

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ActivityOptionsBinding
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.utils.Constants

/**
 * Shows and stores the preferences the other screens read: players to search for, minimum bet,
 * rules 3/5/8/9, the card hint shadow and sounds.
 */
class OptionsActivity : BaseActivity() {
    private lateinit var binding: ActivityOptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackground(binding.bg)
        setUpToolbar(binding.appbar.toolbar)
        binding.appbar.toolbar.setTitle(R.string.opt_title)

        // The stored value is a view id, not a count. The choice is checked before the listener is
        // attached, so restoring it writes nothing.
        binding.rgPlayers.check(prefs.getInt("searchPlayers", R.id.any))
        binding.rgPlayers.setOnCheckedChangeListener { _, id ->
            prefs.edit().putInt("searchPlayers", id).apply()
        }

        binding.spinnerBet.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Constants.betList)
        // indexOf gives -1 for a stored bet that is no longer in betList, and coerceAtLeast turns
        // that into the first entry, 100.
        binding.spinnerBet.setSelection(Constants.betList.indexOf(prefs.getInt("betAmount", 100)).coerceAtLeast(0))
        binding.spinnerBet.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                prefs.edit().putInt("betAmount", Constants.betList[position]).apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        bindCheck(binding.rules3, "3")
        bindCheck(binding.rules5, "5")
        bindCheck(binding.rules8, "8")
        bindCheck(binding.rules9, "9")
        bindCheck(binding.shadow, "shadow_hint")
        bindCheck(binding.sound, "sounds")

        binding.rateApp.setOnClickListener { openAppInPlayStore() }
        binding.reportProblem.setOnClickListener {
            // SENDTO with a mailto: uri limits the choice to mail apps, with the subject already
            // filled in.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${Constants.reportEmail}"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.opt_report_subject)))
        }
    }

    /**
     * Every one of these preferences defaults to on.
     */
    private fun bindCheck(check: CheckBox, key: String) {
        // This is set before the listener exists, so loading the saved state is not written back.
        check.isChecked = prefs.getBoolean(key, true)
        check.setOnCheckedChangeListener { _, checked -> prefs.edit().putBoolean(key, checked).apply() }
    }
}
