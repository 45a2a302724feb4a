/*
 * Shows the rules screen. After inflating the layout and applying the shared background and
 * toolbar, it builds a fixed, ordered list of rule texts paired with card images and hands it to a
 * vertical list adapter.
 */
package com.zenlavan.cardgamekarma.ui.Rules

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ActivityRulesBinding
import com.zenlavan.cardgamekarma.ui.BaseActivity

class RulesActivity : BaseActivity() {
    private lateinit var binding: ActivityRulesBinding
    private lateinit var adapter: RulesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackground(binding.bg)
        setUpToolbar(binding.appbar.toolbar)
        binding.appbar.toolbar.setTitle(R.string.rules)
        // Runs after binding is assigned above, because it reads binding.recycler and calling it
        // earlier would touch an uninitialized lateinit property.
        initRecycler()

    }

    private fun initRecycler(){
        binding.recycler.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = RulesAdapter(this, getTextList())
        binding.recycler.adapter = adapter
    }

    /**
     * Builds a fresh list in display order on each call. The first entry has no image, so the
     * adapter hides its picture, and each later entry pairs a rule text with one card drawable.
     */
    private fun getTextList(): ArrayList<RulesModel> {
        val list = ArrayList<RulesModel>()
        list.add(RulesModel(getString(R.string.rules_regular_explanation), null))
        list.add(RulesModel(getString(R.string.rules2_explanation), R.drawable.spades2))
        list.add(RulesModel(getString(R.string.rules3_explanation), R.drawable.clubs3))
        list.add(RulesModel(getString(R.string.rules5_explanation), R.drawable.diamonds5))
        list.add(RulesModel(getString(R.string.rules7_explanation), R.drawable.spades7))
        list.add(RulesModel(getString(R.string.rules8_explanation), R.drawable.hearts8))
        list.add(RulesModel(getString(R.string.rules9_explanation), R.drawable.clubs9))
        list.add(RulesModel(getString(R.string.rules10_explanation), R.drawable.diamonds10))
        list.add(RulesModel(getString(R.string.joker_explanation), R.drawable.joker))
        return list
    }
}
