/*
 * Base fragment that styles its view from a string-keyed config map: a background color, an
 * optional background image in a container the subclass supplies, and an optional title bar in
 * another container. applyConfig runs once the view exists. The status bar is restyled through
 * ImmersionBar on resume and whenever the fragment becomes visible, using titleBar, so the title
 * bar must be installed before that happens.
 */
package online.talberex.lib.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar

import online.talberex.lib.ext.loadUrl
import online.talberex.lib.ext.string2Color
import online.talberex.lib.ui.TitleBar

/**
 * When configList is null, applyConfig changes nothing and handleStatusBar falls back to a dark
 * status bar font.
 */
abstract class BaseFragment(var configList: Map<String, String>?) : Fragment() {
    /**
     * Set only by installTitleBar and cleared whenever "showTitleBar" is configured;
     * handleStatusBar reads it to decide whether ImmersionBar should lay out around a title bar.
     */
    var titleBar: TitleBar? = null

    /**
     * Subclasses return the containers for the title bar and the background image; returning null
     * skips that part.
     */
    abstract fun genTitleBarBox(): ViewGroup?

    abstract fun genBgImageBox(): ViewGroup?
    fun applyConfig() {
        val configList = configList ?: return
        val backgroundColor = configList["backgroundColor"]
        // A missing "backgroundColor" resets the view to transparent rather than keeping the old
        // color.
        if (backgroundColor != null && view != null) {
            view?.setBackgroundColor(backgroundColor.string2Color())
        } else {
            view?.setBackgroundColor(Color.TRANSPARENT)
        }
        val backgroundImage = configList["backgroundImage"]
        // The image box is requested only when a URL is configured; otherwise it is fetched just
        // to be cleared.
        val bgImageBox = if (backgroundImage != null) genBgImageBox() else null
        if (backgroundImage != null && bgImageBox != null) {
            // 背景, 根据内容提供背景图,
            val bgImage = ImageView(context)
            bgImage.scaleType = ImageView.ScaleType.FIT_XY
            bgImage.loadUrl(backgroundImage)
            // Clearing first keeps repeated applyConfig calls from stacking images.
            bgImageBox.removeAllViews()
            // The width fills the box and the height follows the content; FIT_XY stretches the
            // image to those bounds.
            bgImageBox.addView(bgImage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            genBgImageBox()?.removeAllViews()
        }
        val showTitleBar = configList["showTitleBar"]
        // If the key is absent, the current title bar and status bar are left as they are; any
        // value other than "true" (case-insensitive, per toBoolean) just removes the bar.
        if (showTitleBar != null) {
            // 配置了标题栏, 如果标题栏存在, 先移除, 然后按需构造
            titleBar?.let {
                genTitleBarBox()?.removeView(it)
            }
            titleBar = null
            if (showTitleBar.toBoolean()) {
                // 需要显示标题栏
                installTitleBar(genTitleBarBox(), configList)
            }
            // A hidden fragment is restyled later, in onHiddenChanged.
            if (!isHidden) {
                handleStatusBar()
            }
        }
    }

    /**
     * Returns null and leaves titleBar null when the subclass supplies no box.
     */
    private fun installTitleBar(titleBox: ViewGroup?, titleBarConfig: Map<String, String>): TitleBar? {
        titleBox?.apply {
            titleBar = TitleBar(context, titleBarConfig as MutableMap<String, String?>)
            addView(titleBar)
        } ?: return null
        return titleBar
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            handleStatusBar()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            handleStatusBar()
        }
    }

    private fun handleStatusBar() {
        // A missing key or a null config gives true (dark font); "false" gives light.
        val statusDarkFont = configList?.get("statusBarDarkFont")?.toBoolean() ?: true
        titleBar?.let {
            ImmersionBar.with(this).titleBar(it).statusBarDarkFont(statusDarkFont).transparentStatusBar().init()
        } ?: ImmersionBar.with(this).statusBarDarkFont(statusDarkFont).init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here so that view is non-null when the background is set.
        applyConfig()
    }

    /**
     * Empty hook that subclasses may override.
     */
    open fun onRefreshFromTab() {
    }
}
