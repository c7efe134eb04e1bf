/*
 * Runs a search screen that embeds a SearchResultFragment in flResultBox and drives it from one
 * text box and one button. parseIntentData reads the required page id and an optional default
 * keyword; initView then builds the fragment from that id and wires the listeners, so it depends
 * on parseIntentData having run first. The button's tag switches between "cancel" and "search" as
 * the text changes. In search mode a click sends the keyword to doSearch, and in cancel mode it
 * closes the activity.
 */
package online.talberex.lib.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import online.talberex.lib.R
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.databinding.ActivitySearchBinding
import online.talberex.lib.ext.hideKeyBoard

/**
 * Intent extra key for the optional default keyword that parseIntentData reads.
 */
const val DEFAULT_SEARCH_KEYWORD = "defaultSearchKeyword"

class SearchActivity : BaseActivity() {
    private lateinit var binding: ActivitySearchBinding
    var searchFloorPageId: String? = null
    var defaultSearchKeyword: String? = null
    private var searchResultFragment: SearchResultFragment? = null

    override fun contentView(): View {
        binding = ActivitySearchBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        super.initView()
        // Immersive status bar setup
        ImmersionBar.with(this).titleBar(binding.rootContainer).statusBarDarkFont(true).transparentStatusBar().init()

        // The `!!` only holds if parseIntentData has already stored the id, which it always does
        // or else throws.
        searchResultFragment =
                SearchResultFragment.newInstance(searchFloorPageId!!, null, null, null)


        // commitAllowingStateLoss still performs the add if state was already saved, but the added
        // fragment can be lost on state restore.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.flResultBox, searchResultFragment!!)
            commitAllowingStateLoss()
        }

        binding.tvSearch.let {
            // With no default keyword the button starts as cancel. With a default it starts as
            // search, so an empty box can still search the default.
            it.tag = if (TextUtils.isEmpty(defaultSearchKeyword)) "cancel" else "search"
            it.text = if (TextUtils.isEmpty(defaultSearchKeyword)) "取消" else "搜索"
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.tvSearch.setOnClickListener {
            hideKeyBoard(binding.etSearch)
            if (it.tag == "search") {
                var keyword = binding.etSearch.text.toString()
                // isEmpty does not trim, so whitespace-only input is searched as typed. Example:
                // default "shoes" with an empty box puts "shoes" in the box, places the cursor at
                // 5 and calls doSearch("shoes"). The setText also fires afterTextChanged, which
                // keeps search mode.
                if (TextUtils.isEmpty(keyword) && defaultSearchKeyword != null) {
                    binding.etSearch.setText(defaultSearchKeyword)
                    binding.etSearch.setSelection(defaultSearchKeyword!!.length)
                    keyword = defaultSearchKeyword!!
                }
                // The keyword passed from here is never null, so the fragment's null branch is not
                // reached through this click.
                searchResultFragment?.doSearch(keyword)
            } else if (it.tag == "cancel") {
                finish()
            }
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming makes "  " count as empty. With no default keyword that input switches
                // the button back to cancel.
                val hasText = s.toString().trim().isNotEmpty()
                if (!hasText && defaultSearchKeyword == null) {
                    binding.tvSearch.tag = "cancel"
                    binding.tvSearch.text = "取消"
                } else {
                    binding.tvSearch.tag = "search"
                    binding.tvSearch.text = "搜索"
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The default goes in as a hint, not text, so the box starts empty and the search click
        // copies the default in on demand.
        if (defaultSearchKeyword != null) {
            binding.etSearch.hint = defaultSearchKeyword
        }

    }

    override fun parseIntentData() {
        super.parseIntentData()
        // A missing page id throws IllegalArgumentException here, before initView would use it.
        val floorPageId = intent.getStringExtra("floorPageId")
                ?: throw IllegalArgumentException("search floor page id can not be null")
        searchFloorPageId = floorPageId
        defaultSearchKeyword = intent.getStringExtra(DEFAULT_SEARCH_KEYWORD)
    }
}
