/*
 * Feedback screen: a title bar whose back action closes it, and a send button kept disabled and
 * faded until the trimmed text has at least 10 characters. Sending posts the text through
 * AdviseRepository in lifecycleScope. Success shows the returned message and finishes; failure
 * hides the progress indicator and shows an error toast so the user can retry.
 */
package online.talberex.lib.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.databinding.ActivityAdviseBinding
import online.talberex.lib.ext.shortToast
import online.talberex.lib.repository.AdviseRepository

class AdviseActivity : BaseActivity() {

    /**
     * Assigned in contentView, which has to run before initView, since initView and the listeners
     * all read it.
     */
    lateinit var binding: ActivityAdviseBinding

    private lateinit var titleBar: TitleBar

    private fun installTitleBar() {
        val params = mapOf(
            "title" to "意见反馈",
            "backBtnImageUrl" to "back"
        )
        // The map is copied into the mutable, nullable-value map the TitleBar constructor takes.
        titleBar = TitleBar(this, params.toMutableMap<String, String?>())
        binding.titleBox.addView(titleBar)
    }

    override fun contentView(): View {
        binding = ActivityAdviseBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        installTitleBar()
        ImmersionBar.with(this).titleBar(binding.titleBox).statusBarDarkFont(true).transparentStatusBar().init()
        titleBar.titleBarClickListener = object : ITitleBarClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onToolClick(router: String?) {

            }
        }
        // Sets the starting state for empty text, because the watcher only reacts to later edits.
        binding.send.isEnabled = false
        binding.send.alpha = 0.2f
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Example: "  hello  " trims to 5 characters and stays disabled; 10 non-space
                // characters enable it.
                val length = s.toString().trim().length
                if (length < 10) {
                    binding.send.isEnabled = false
                    binding.send.alpha = 0.2f
                } else {
                    binding.send.isEnabled = true
                    binding.send.alpha = 1f
                }
            }
        })
        binding.send.setOnClickListener {
            val text = binding.etSearch.text.toString().trim()
            // On success the indicator is left visible because the activity finishes.
            binding.pbLoading.visibility = View.VISIBLE
            // The coroutine is tied to the activity lifecycle, so the request is cancelled if the
            // screen is destroyed.
            lifecycleScope.launch {
                val result = AdviseRepository().advise(text)
                if (result.success) {
                    shortToast(result.message)
                    finish()
                } else {
                    binding.pbLoading.visibility = View.GONE
                    shortToast("反馈失败，请重试")
                }
            }
        }
    }
}
