/*
 * Hosts a pooled WebView inside a pull-to-refresh container and loads the given url. It keeps the
 * title bar, the progress bar and an ArticleActivity's back and forward state in step with page
 * events. The WebView is obtained from WebViewManager in onCreateView, gets its clients there,
 * loads in onViewCreated and is handed back in onDestroyView, so webView is only usable between
 * those calls. Each finished page runs a script that picks a cover image url, which getWebInfo
 * reports with the current link and title. Back navigation steps through history while canGoBack
 * allows and otherwise finishes the activity.
 */
package online.talberex.lib.ui

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import online.talberex.lib.base.BaseFragment
import online.talberex.lib.databinding.FragmentWebviewBinding
import online.talberex.lib.ext.progressAnim
import online.talberex.lib.manager.WebViewManager
import online.talberex.lib.util.RouterHelper

const val WEB_URL = "webUrl"

/**
 * The constructor is private, so instances come from newInstance, and the url lives in a
 * constructor field rather than in fragment arguments.
 */
class WebFragment private constructor(private val url: String, singlePageConfig: Map<String, String>?) :
    BaseFragment(singlePageConfig), ITitleBarClickListener {


    private var _binding: FragmentWebviewBinding? = null

    /**
     * Throws once onDestroyView has cleared _binding, which is why the chrome client callbacks
     * test _binding before using it.
     */
    private val binding get() = _binding!!

    private lateinit var webView: WebView

    /**
     * Cleared at each page start and filled later by the asynchronous fetchCoverUrl result, so it
     * stays null until that script has answered.
     */
    private var cover: String? = null

    /**
     * Added to the activity's dispatcher in onViewCreated without a lifecycle owner, so it is
     * removed by hand in onDestroy.
     */
    var mOnBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (canGoBack()) {
                webView.goBack()
            } else {
                this@WebFragment.activity?.finish()
            }
        }
    }

    private fun configWebView(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only an ArticleActivity host receives back and forward state; other hosts skip
                // this and still get the cover lookup.
                if (this@WebFragment.activity is ArticleActivity) {
                    val activity = this@WebFragment.activity as ArticleActivity
                    activity.setCanGoBack(this@WebFragment.canGoBack())
                    activity.setCanGoForward(webView.canGoForward())
                }
                fetchCoverUrl()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                cover = null
            }


            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any SSL error cancels the load, so a page with a certificate problem is never
                // shown.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // This tests the url of the page currently shown, not the requested one: while the
                // current page is, say, about:blank, every navigation returns true and is dropped.
                if (view != null && view.url != null && view.url!!.startsWith("http").not()) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // Here the target url is tested, so a link such as tel:123 returns true and the
                // WebView neither loads it nor passes it on.
                if (url != null && url.startsWith("http").not()) {
                    return true
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (_binding == null) return

                // At 100 the bar is hidden; for any lower value it is shown if needed and animated
                // to that value.
                if (newProgress >= 100) {
                    binding.progressBar.visibility = View.GONE
                } else {
                    if (binding.progressBar.visibility != View.VISIBLE) {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    binding.progressBar.progressAnim(newProgress)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (_binding == null) return
                title?.let {
                    // The title is only applied when BaseFragment has provided a title bar.
                    val titleBar = this@WebFragment.titleBar
                    if (titleBar != null) {
                        titleBar.updateTitle(it)
                    }
                }
            }
        }
    }

    private fun installWebView() {
        webView = WebViewManager.obtain(requireActivity())
        configWebView(webView)
        // The listener reloads and ends the refresh animation at once, without waiting for the
        // reload to finish.
        binding.webRefreshComponent.setEnableRefresh(true)
        binding.webRefreshComponent.setEnableLoadMore(false)
        binding.webRefreshComponent.setRefreshHeader(CustomRefreshHeader(requireContext()))
        binding.webRefreshComponent.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        binding.webRefreshComponent.setOnRefreshListener {
            webView.reload()
            it.finishRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebviewBinding.inflate(inflater, container, false)
        installWebView()
        return binding.root
    }

    override fun genBgImageBox(): ViewGroup {
        return binding.bgImageBox
    }

    override fun genTitleBarBox(): ViewGroup {
        return binding.titleBox
    }


    companion object {
        fun newInstance(url: String, singlePageConfig: Map<String, String>?): BaseFragment {
            return WebFragment(url, singlePageConfig)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = this.titleBar
        if (titleBar != null) {
            titleBar.titleBarClickListener = this
        }
        // The url is loaded here, after configWebView has run in onCreateView, so the clients see
        // this first load.
        webView.loadUrl(url)

        activity?.onBackPressedDispatcher?.addCallback(mOnBackPressedCallback)
    }

    private fun fetchCoverUrl() {
        // The script skips the first two img elements, returns the first later src that contains
        // http and not .svg, then falls back to the first image under the same test, else null.
        val checkImgUrl = """function fetchImg() {
    let imgEles = document.getElementsByTagName('img');
    let l = imgEles.length;
    for (var i = 2; i < l; i++) {
        let eleSrc = imgEles[i].src;
        console.error('----' + eleSrc)
        if (eleSrc != null && eleSrc.indexOf('http') != -1 && eleSrc.indexOf('.svg') == -1) {
            return eleSrc;
        }
    }
    let eleSrc = imgEles[0].src;
    if (l > 0 && eleSrc.indexOf('http') != -1 && eleSrc.indexOf('.svg') == -1) {
        return eleSrc;
    }
    return null;
}

fetchImg();"""
        webView.evaluateJavascript(checkImgUrl) {
            // evaluateJavascript hands back a JSON value, so a string arrives quoted and null
            // arrives as the text null, which fails the http test below and becomes null.
            cover = it?.replace("\"", "")
            if (cover != null) {
                if (cover!!.startsWith("http").not() ||
                    cover!!.contains(".svg")
                ) {
                    cover = null
                }
            }
        }

    }

    fun getWebInfo(): Map<String, String?> {
        // A linked map keeps the keys in the order link, title, cover.
        return linkedMapOf<String, String?>().apply {
            this["link"] = webView.url
            this["title"] = webView.title
            this["cover"] = cover
        }
    }

    fun canGoBack(): Boolean {
        val canGoBack = webView.canGoBack()
        val history = webView.copyBackForwardList()
        val currentIndex = history.currentIndex
        if (currentIndex == 1) {
            //第2次传地址
            val first = history.getItemAtIndex(0)
            if (first != null) {
                val uri = Uri.parse(first.url)
                if (uri.host.isNullOrBlank()) {
                    return false
                }
            }
        }
        return canGoBack
    }

    fun goBack() {
        if (canGoBack()) {
            webView.goBack()
        } else {
            activity?.finish()
        }
    }

    fun goForward() {
        webView.goForward()
    }

    override fun onToolClick(router: String?) {
        if (router != null) {
            // A non-null router is forwarded; activity!! throws if the fragment is detached.
            RouterHelper.router(activity!!, router)
        }
    }

    override fun onBackClick() {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView goes back to the pool before the binding is dropped, and it must not be
        // touched after this.
        WebViewManager.recycle(webView)
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mOnBackPressedCallback.remove()
    }

}
