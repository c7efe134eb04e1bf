/*
 * Renders a list floor as a DynamicView built from the template registered for the item's type.
 * Each bind first runs that type's data interceptor, if any, then binds the resulting JSON and
 * attaches the type's long-click handler. Templates must therefore be in FloorTemplateManager
 * before a holder first binds.
 */
package online.talberex.lib.ui.floors

import android.widget.FrameLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import online.talberex.dynamicviewlib.view.DynamicView
import online.talberex.lib.R
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.ext.versionName
import org.json.JSONObject

class DynamicViewFloorItemProvider(override val itemViewType: Int) :
        BaseItemProvider<BaseItemDataBean>() {
    override val layoutId: Int get() {
        return R.layout.floor_dynamic
    }

    override fun convert(helper: BaseViewHolder, item: BaseItemDataBean) {
        val rootBox = helper.getView<FrameLayout>(R.id.rootBox)
        // The view is built only once per holder. A recycled holder already has it as its first
        // child, so the template is not looked up or rebuilt.
        val dynamicView = if (rootBox.childCount == 0) {
            DynamicView.DynamicViewBuilder(context, itemViewType.toString()).setJson(FloorTemplateManager.templateMap[item.type]).build().apply {
                rootBox.addView(this)
            }
        } else {
            rootBox.getChildAt(0) as DynamicView
        }

        val dataIntercept = DynamicViewDataInterceptManager.dynamicViewDataInterceptMap[item.type]
        if (dataIntercept!=null&&item.data!=null){
            // The interceptor's result is written back into item.data, so later binds of the same
            // item start from the rewritten string.
            item.data = item.data?.let { dataIntercept.onIntercept(dynamicView, it) }
        }
        if (item.data!=null){
            // For the currentVersion item, the data's value field is overwritten with the app's
            // versionName before binding.
            if (item.identity=="currentVersion"){
                val jsonOb = JSONObject(item.data!!)
                jsonOb.put("value",context.versionName())
                dynamicView.bindJson(jsonOb)
            }else{
                dynamicView.bindJsonString(item.data!!)

            }
        }


        DynamicViewLongClickManager.dynamicViewLongClickHandlerMap[item.type]?.let { handler ->
            dynamicView.setOnRootLongClickListener { handler.onHandle(this, helper, item) }
        }

    }
}
