/*
 * Builds a title bar view from a string config map. The constructor inflates the layout, sets the
 * title, shows the back and tool buttons only when their keys are present, and then applies
 * colors. Button taps go to titleBarClickListener, which is read at tap time, so it can be
 * assigned after construction. Later calls can replace the title or change the stored tool router.
 */
package online.talberex.lib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import online.talberex.lib.R
import online.talberex.lib.databinding.ViewTitleBarBinding
import online.talberex.lib.ext.loadUrl
import online.talberex.lib.ext.string2Color
import online.talberex.lib.util.TrackerUtil

@SuppressLint("ViewConstructor")
class TitleBar(
    context: Context,
    private val titleBarConfig: MutableMap<String, String?>,
) : ConstraintLayout(context) {
    var titleBarClickListener: ITitleBarClickListener? = null
    var titleTextView: TextView? = null
        get() = binding.tvTitle
        set(value) {
            field = value
        }

    /**
     * Inflated with attachToRoot false, so init must add the root itself.
     */
    private var binding = ViewTitleBarBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        binding.tvTitle.text = titleBarConfig["title"]
        // The back button appears whenever the key exists. A value starting with http is loaded
        // from the network; any other value uses the bundled back icon.
        titleBarConfig["backBtnImageUrl"]?.let {
            binding.ivBack.setOnClickListener { titleBarClickListener?.onBackClick() }
            binding.ivBack.visibility = View.VISIBLE
            if (it.startsWith("http")) {
                binding.ivBack.loadUrl(it)
            } else {
                binding.ivBack.setImageResource(R.drawable.icon_title_bar_back)
            }
        }
        // The tool button needs both an image URL and a router. If either is missing, the button
        // is left untouched and no tracking event is sent.
        titleBarConfig["toolBtnImageUrl"]?.let { toolImageUrl ->
            titleBarConfig["toolBtnRouter"]?.let { router ->
                binding.ivTool.setOnClickListener { titleBarClickListener?.onToolClick(router) }
                binding.ivTool.visibility = View.VISIBLE
                binding.ivTool.loadUrl(toolImageUrl)
                TrackerUtil.track("Androider_toolbar", mutableMapOf<String, Any>().apply {
                    this["router"] = router
                })
            }
        }
        updateStyle()
    }

    private fun updateStyle() {
        val titleBgColor = titleBarConfig["titleBgColor"]
        titleBgColor?.let {
            binding.rootContainer.setBackgroundColor(
                it.string2Color()
            )
        }

        // 设置文字颜色
        val titleTextColor = titleBarConfig["titleTextColor"]
        // The titleTextView getter returns binding.tvTitle, so this colors the title text.
        titleTextColor?.let { titleTextView?.setTextColor(it.string2Color()) }
    }

    fun updateTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * Only the map entry and the visibility change. The click listener keeps the router captured
     * in init.
     */
    fun updateToolRouter(router: String?) {
        titleBarConfig["toolBtnRouter"] = router
        // A null router uses INVISIBLE rather than GONE, so the button keeps its space in the
        // layout.
        binding.ivTool.visibility = if (router == null) View.INVISIBLE else View.VISIBLE
    }
}
