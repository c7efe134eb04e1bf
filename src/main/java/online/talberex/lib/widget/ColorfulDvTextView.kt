/*
 * Picks one random color per instance from a fixed palette plus ConfigManager.colorful. Each time
 * the dynamic text view is built, it writes that color into the view JSON before the base class
 * builds it: as a translucent background, and as an opaque border when a border is drawn.
 */
package online.talberex.lib.widget

import android.content.Context
import android.widget.TextView
import kotlin.random.Random
import online.talberex.dynamicviewlib.data.ViewJson
import online.talberex.dynamicviewlib.view.DynamicTextView
import online.talberex.lib.manager.ConfigManager

class ColorfulDvTextView(context: Context) : DynamicTextView(context) {
    private val colors = mutableListOf<String>().apply {
        add("DB7093")
        add("C71585")
        add("FF00FF")
        add("9400D3")
        add("9932CC")
        add("6495ED")
        add("B0C4DE")
        add("1E90FF")
        add("00BFFF")
        add("00FFFF")
        add("5F9EA0")
        add("7FFFAA")
        add("2E8B57")
        add("32CD32")
        add("008000")
        add("FFD700")
        add("FF8C00")
        add("FF4500")
        add("696969")
        addAll(ConfigManager.colorful)
    }
    var color = "ffffff"

    init {
        // The palette always has its built-in entries, so nextInt never receives zero and the
        // "ffffff" default is always replaced.
        color = colors[Random.nextInt(colors.size)]
    }

    override fun buildDynamicView(viewJson: ViewJson?): TextView {
        viewJson?.let {
            // Prefixing 33 makes an #AARRGGBB string, so the background is a translucent tint of
            // the same color used for the border.
            it.backgroundColor = "#33$color"
            if (it.borderWidth > 0) {
                it.borderColor = "#$color"
            }
        }
        return super.buildDynamicView(viewJson)
    }
}
