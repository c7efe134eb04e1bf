/*
 * Shows one page built from the inherited singlePageInfo inside rootBox, under a toolbar of back,
 * forward and collect buttons that act on the hosted page when it is a WebFragment. With no page
 * info the activity finishes at once. Collecting needs a logged-in user, and otherwise opens
 * LoginActivity. Each reqState result from ArticleViewModel is shown as a toast.
 */
package online.talberex.lib.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import online.talberex.lib.R
import online.talberex.lib.databinding.ActivityArticleWebBinding
import online.talberex.lib.ext.shortToast
import online.talberex.lib.manager.UserManager
import online.talberex.lib.vm.ArticleViewModel

class ArticleActivity : SinglePageActivity() {
    private lateinit var binding: ActivityArticleWebBinding
    private val articleViewModel: ArticleViewModel by lazy {
       ViewModelProvider(this).get(ArticleViewModel::class.java)
    }
    /**
     * Set only when the built page is a WebFragment; it stays null otherwise, and then the back,
     * forward and collect buttons do nothing.
     */
    private var webFragment: WebFragment? = null
    override fun contentView(): View {
        binding = ActivityArticleWebBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        val singlePageInfo = super.singlePageInfo
        singlePageInfo?.run {
            buildSinglePage(this)?.let { fragment ->
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.rootBox, fragment)
                    commitAllowingStateLoss()
                }
                if (fragment is WebFragment) {
                    webFragment = fragment
                }
                // Both buttons start in their "no history" look: back shows the close icon, and
                // forward is dimmed and disabled until setCanGoForward(true) is called.
                setCanGoBack(false)
                setCanGoForward(false)
                binding.ivBack.setOnClickListener {
                    webFragment?.goBack()
                }
                binding.ivForward.setOnClickListener {
                    webFragment?.goForward()
                }
                binding.ivCollect.setOnClickListener {
                    if (UserManager.userData == null) {
                        shortToast("请先登录")
                        startActivity(Intent(this@ArticleActivity, LoginActivity::class.java))
                    } else {
                        // A null link returns from the click listener without collecting, while
                        // title and cover are passed on even when null.
                        webFragment?.getWebInfo()?.run {
                            articleViewModel.collectArticle(get("link") ?: return@setOnClickListener, get("title"), get("cover"))
                        }
                    }
                }
            }
        } ?: kotlin.run {
            // nothing to show without a page
            finish()
        }
        // Registered after the run/finish branch, so it is attached even when finish() was just
        // called.
        articleViewModel.reqState.observe(this) {
            shortToast(it.message)
        }
    }

    fun setCanGoBack(can: Boolean) {
        // With no back history the same button shows a close icon instead of a back arrow.
        binding.ivBack.setImageResource(if (can) R.drawable.icon_back else R.drawable.icon_close)
    }

    fun setCanGoForward(can: Boolean) {
        binding.ivForward.alpha = if (can) 1.0f else 0.2f
        binding.ivForward.isEnabled = can
    }
}
