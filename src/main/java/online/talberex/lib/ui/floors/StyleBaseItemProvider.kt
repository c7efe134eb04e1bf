/*
 * Styles each list row from a JSON style string on its item, then hands the row to the subclass
 * for content binding. convert parses floorStyle into CommonStyle and applies size, margins,
 * padding and background color to the row's root view, in that order. It then calls floorConvert,
 * so subclasses only bind content. A missing or unparsable style skips all styling, but the row is
 * still bound.
 */
package online.talberex.lib.ui.floors

import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.ext.rp2px
import online.talberex.lib.ext.size
import online.talberex.lib.ext.string2Color
import online.talberex.lib.util.GsonUtil

abstract class StyleBaseItemProvider<T : BaseItemDataBean> : BaseItemProvider<T>() {

    override fun convert(helper: BaseViewHolder, item: T) {
        // Any parse exception becomes null, so a malformed style string leaves the row unstyled
        // instead of failing the bind.
        val commonStyle: CommonStyle? = item.floorStyle?.let {
            var result: CommonStyle?
            try {
                result = GsonUtil.gson.fromJson(it, CommonStyle::class.java)
            } catch (e: Exception) {
                result = null
            }
            result
        }

        commonStyle?.let {
            // Width and height are handed to the size extension as raw strings, unparsed here.
            helper.itemView.size(it.width, it.height)

            it.margin?.let { margin ->
                if (margin.size != 4) {
                    return@let
                }
                // 上 右 下 左
                val margins = arrayListOf<Int>().apply {
                    margin.forEach {
                        add(context.rp2px(it.toDouble()))
                    }
                }
                // Margins are written only when the row already has MarginLayoutParams; otherwise
                // the converted values are discarded.
                helper.itemView.layoutParams?.let { params ->
                    if (params is ViewGroup.MarginLayoutParams) {
                        params.topMargin = margins[0]
                        params.rightMargin = margins[1]
                        params.bottomMargin = margins[2]
                        params.leftMargin = margins[3]
                    }
                }
            }

            it.padding?.let { padding ->
                if (padding.size != 4) {
                    return@let
                }
                // 上 右 下 左
                val paddings = arrayListOf<Int>().apply {
                    padding.forEach {
                        add(context.rp2px(it.toDouble()))
                    }
                }
                // setPadding expects left, top, right, bottom, so the list is reordered: padding
                // [1, 2, 3, 4] becomes setPadding(4, 1, 2, 3) after rp2px conversion.
                helper.itemView.setPadding(paddings[3], paddings[0], paddings[1], paddings[2])
            }

            it.backgroundColor?.let { backgroundColor ->
                helper.itemView.setBackgroundColor(backgroundColor.string2Color())
            }
        }

        // Runs whether or not any style was applied.
        floorConvert(helper, item)
    }

    abstract fun floorConvert(helper: BaseViewHolder, item: BaseItemDataBean)

    /**
     * Every field is nullable, and a null field skips its styling step.
     */
    data class CommonStyle(
        var width: String?,
        var height: String?,
        var margin: List<Int>?, // 上 右 下 左
        var padding: List<Int>?, // 上 右 下 左
        var backgroundColor: String?
    )
}
