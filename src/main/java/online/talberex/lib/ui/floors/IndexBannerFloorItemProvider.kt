/*
 * Binds the index banner floor. The item's style and data JSON strings are parsed with Gson into
 * the nested classes. Each banner entry becomes a stretched ImageView loaded from its image URL
 * with the style's corner radii. Tapping an image routes to that entry's router string. The
 * resulting view list is then handed to the banner.
 */
package online.talberex.lib.ui.floors

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import online.talberex.lib.R
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.ext.rp2px
import online.talberex.lib.ext.loadUrl
import online.talberex.lib.ui.genItemIntTypeByStrType
import online.talberex.lib.util.GsonUtil
import online.talberex.lib.util.RouterHelper

class IndexBannerFloorItemProvider : StyleBaseItemProvider<BaseItemDataBean>() {
    override val itemViewType = genItemIntTypeByStrType("banner")

    data class Style(var width: String?, var height: String?, var radius: List<Int>?)

    data class Data(var bannerList: List<Banner>?)

    data class Banner(var image: String?, var router: String?)


    override fun floorConvert(helper: BaseViewHolder, item: BaseItemDataBean) {

        val style = item.floorStyle?.let {
            // Malformed style JSON yields null instead of failing the bind, and that null later
            // skips filling the banner.
            try {
                GsonUtil.gson.fromJson<Style>(it, Style::class.java)
            } catch (e: Exception) {
                null
            }
        }

        val data = item.data?.let {
            try {
                GsonUtil.gson.fromJson<Data>(it, Data::class.java)
            } catch (e: Exception) {
                null
            }

        }
        helper.getView<BGABanner>(R.id.banner).apply {
            // Both style and data must parse; otherwise setData is not called and the banner keeps
            // what it showed before.
            if (style != null && data != null) {
                val views = mutableListOf<View>()
                // A null bannerList leaves views empty, so setData receives an empty list.
                data.bannerList?.forEach {
                    views.add(ImageView(this@IndexBannerFloorItemProvider.context).apply {
                        scaleType = ImageView.ScaleType.FIT_XY
                        // Each radius is converted with rp2px, so a style radius of 8 becomes
                        // rp2px(8.0) pixels; a null radius list passes null.
                        loadUrl(it.image, radius = style.radius?.map { this@IndexBannerFloorItemProvider.context.rp2px(it.toDouble()) })
                        setOnClickListener { v ->
                            val router = it.router
                            // Entries without a router are still shown but ignore taps.
                            if (router != null) {
                                RouterHelper.router(this@IndexBannerFloorItemProvider.context, router)
                            }
                        }
                    })
                }
                setData(views)
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.floor_index_banner
    }
}
