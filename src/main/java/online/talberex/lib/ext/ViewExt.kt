/*
 * Extension helpers for views. They load an image URL through Glide with optional per-corner
 * rounding, turn a hex string into a colour int, attach an empty view to a list backed by a
 * BaseQuickAdapter, and size a view in units scaled from a 375-wide design through rp2px. Each
 * works on its receiver alone and keeps no state.
 */
package online.talberex.lib.ext

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import online.talberex.lib.R

/**
 * 加载网络图片, radius: 左上 右上 右下 左下 (px), 只给一个值时四角相同
 */
fun ImageView.loadUrl(url: String?, radius: List<Int>? = null) {
    val request = Glide.with(this).load(url)
    if (radius.isNullOrEmpty()) {
        request.into(this)
    } else {
        // Missing corners reuse the first value: [8] gives 8 on all four corners, and [8, 4] gives
        // 8, 4, 8, 8.
        val r = { i: Int -> radius.getOrElse(i) { radius[0] }.toFloat() }
        request.transform(GranularRoundedCorners(r(0), r(1), r(2), r(3))).into(this)
    }
}

/**
 * "#RRGGBB", "#AARRGGBB" 或不带#的十六进制转颜色, 无法解析时透明
 */
fun String.string2Color(): Int = try {
    Color.parseColor(if (startsWith("#")) this else "#$this")
} catch (e: IllegalArgumentException) {
    Color.TRANSPARENT
}

/**
 * 列表无数据时显示 view_list_no_data, 有数据时适配器自动隐藏它
 */
fun RecyclerView.noDataHandle(text: String? = null) {
    // Does nothing unless the adapter is a BaseQuickAdapter whose data is empty at the time of the
    // call.
    val adapter = adapter as? BaseQuickAdapter<*, *> ?: return
    if (adapter.data.isNotEmpty()) return
    val noDataView = LayoutInflater.from(context).inflate(R.layout.view_list_no_data, this, false)
    text?.let { noDataView.findViewById<TextView>(R.id.text)?.text = it }
    adapter.setEmptyView(noDataView)
}

/**
 * 以375设计宽度(rp)设置宽高, null 的一边保持不变
 */
fun View.size(width: String?, height: String?) {
    // A view with no layout params yet gets match-parent by wrap-content, and then only the given
    // sides are overwritten.
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    width?.toDoubleOrNull()?.let { params.width = context.rp2px(it) }
    height?.toDoubleOrNull()?.let { params.height = context.rp2px(it) }
    layoutParams = params
}
