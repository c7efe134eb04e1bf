/*
 * Keeps a pool of configured WebViews so a page can reuse one instead of building a new one.
 * create wraps each WebView around a MutableContextWrapper, obtain takes one from the pool (or
 * creates it) and points that wrapper at the caller's context, and recycle blanks, pauses and
 * detaches it, points the wrapper back at the application context and puts it back. prepare fills
 * an empty pool when the thread's message queue goes idle, and destroy tears down only the
 * WebViews currently pooled.
 */
package online.talberex.lib.manager

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import online.talberex.lib.base.BaseApp
import online.talberex.lib.ext.log
import online.talberex.lib.ext.shortToast

/**
 * WebView管理器
 */
object WebViewManager {

    /**
     * Holds idle WebViews only: obtain removes from the front and recycle appends, so a WebView in
     * use is outside the list until it is recycled. There is no locking, so every call must come
     * from the same thread.
     */
    private val webViewCache = mutableListOf<WebView>()

    /**
     * 创建WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun create(context: Context): WebView {
        val webView = WebView(context)
        webView.apply {
            // 去除滑动橙色阴影
            overScrollMode = View.OVER_SCROLL_NEVER
            settings.apply {
                // 必须打开
                domStorageEnabled = true
                // 打开js
                javaScriptEnabled = true
                // 启用图片
                loadsImagesAutomatically = true
                // 内容自适应布局
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                // 自适应屏幕
                useWideViewPort = true
                loadWithOverviewMode = true
                // The setter exists only from API 21; compatibility mode lets an https page load
                // some http content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // 下载链接拦截
            setDownloadListener(object : DownloadListener {
                // The file is never fetched here; the user is only offered to open the URL in
                // another app.
                override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                    if (null != url) {
                        // With no top activity, or one that is finishing, the request is dropped,
                        // since the dialog needs a live activity window.
                        if (null != BaseApp.instance.topActivity && false == BaseApp.instance.topActivity?.isFinishing) {
                            val dialog = AlertDialog.Builder(BaseApp.instance.topActivity!!)
                            dialog.setTitle("提示")
                            dialog.setMessage("当前网页请求文件下载：\n$url")
                            dialog.setCancelable(true)
                            dialog.setPositiveButton("前往下载") { _, _ ->
                                try {
                                    val intent = Intent()
                                    // Needed because context is a wrapper whose base may be the
                                    // application context after recycle, and starting an activity
                                    // from a non-activity context requires a new task.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(url)
                                    // context is the wrapper passed to create, so the start goes
                                    // through whatever base context it holds when the button is
                                    // tapped.
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    e.log()
                                    shortToast("未找到系统浏览器")
                                }
                            }
                            dialog.show()
                        }
                    }
                }
            })
        }
        return webView
    }

    /**
     * 销毁
     */
    fun destroy() {
        try {
            for (webView in webViewCache) {
                webView.removeAllViews()
                webView.destroy()
            }
            webViewCache.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取可用引擎
     */
    fun obtain(context: Context): WebView {
        // An empty pool is filled on the spot, so obtain works whether or not prepare has run.
        if (webViewCache.isEmpty()) webViewCache.add(create(MutableContextWrapper(context)))
        return webViewCache.removeFirst().apply {
            (this.context as MutableContextWrapper).baseContext = context
            // 清空历史
            clearHistory()
            // 恢复
            onResume()
        }
    }

    /**
     * 准备
     */
    fun prepare(context: Context) = if (webViewCache.isEmpty()) {
        // Returning false removes the handler after one run; two prepare calls before the queue
        // idles each add a WebView.
        Looper.myQueue().addIdleHandler {
            webViewCache.add(create(MutableContextWrapper(context)))
            false
        }
    } else Unit

    /**
     * 回收
     */
    fun recycle(webView: WebView) {
        // The casts assume the WebView came from create; whatever fails, finally still pools it,
        // and contains stops a second recycle from adding it twice.
        try {
            webView.apply {
                // 关闭加载
                stopLoading()
                // 加载空白网页,清空内容
                loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                clearHistory()
                // 暂停此WebView (pauseTimers会停掉进程内所有WebView的js定时器)
                onPause()
                // 释放调用方的context
                (context as MutableContextWrapper).baseContext = context.applicationContext
                // 脱离Parent
                parent?.run { (this as ViewGroup).removeView(webView) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // 添加到缓存池
            if (!webViewCache.contains(webView)) webViewCache.add(webView)
        }
    }

}
