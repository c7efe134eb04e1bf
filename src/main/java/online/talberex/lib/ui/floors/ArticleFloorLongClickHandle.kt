/*
 * Handles a long press on an article floor item: when the item's JSON marks it editable, a popup
 * with a delete action is shown under the item's view. Tapping delete calls the article repository
 * from a main-thread coroutine. On success the item is removed from the provider's adapter and the
 * list's empty state is refreshed. In either case the popup is dismissed and the response message
 * is shown as a toast.
 */
package online.talberex.lib.ui.floors

import android.widget.PopupWindow
import android.widget.TextView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import online.talberex.lib.R
import online.talberex.lib.base.BaseApp
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.ext.dp2px
import online.talberex.lib.ext.log
import online.talberex.lib.ext.noDataHandle
import online.talberex.lib.ext.screenWidth
import online.talberex.lib.ext.shortToast
import online.talberex.lib.repository.ArticleRepository
import org.json.JSONObject

class ArticleFloorLongClickHandle : IDynamicViewLongClickHandler{
    override fun onHandle(itemProvider: DynamicViewFloorItemProvider, helper: BaseViewHolder, item: BaseItemDataBean) {
        val dynamicData = item.data
        // Items without data get no popup.
        dynamicData ?: return

        var id = ""
        try {
            val jb = JSONObject(dynamicData)
            val canEdit = jb.optBoolean("canEdit")
            // A missing or false canEdit ends the handler before any popup is built.
            if(!canEdit){
                return
            }
            id = jb.optString("id") ?: return
        }catch (e:Exception){
            e.log()
        }

        val rootView = LayoutInflater.from(itemProvider.context).inflate(R.layout.view_article_edit, null)
        val window =
            PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The offset from the anchor's left edge is half of the screen width minus 100dp; for
        // example, a 1080px screen at density 3 gives (1080 - 300) / 2 = 390px.
        val offsetX = (rootView.context.screenWidth() - rootView.context.dp2px(100f))/2
        window.showAsDropDown(helper.itemView, offsetX, 0)

        val tvDelete = window.contentView.findViewById<TextView>(R.id.tvDelete)!!
        tvDelete.setOnClickListener {
            val adapter = itemProvider.getAdapter()
            // Without an adapter the tap does nothing and the popup stays open.
            adapter ?: return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                val response = ArticleRepository().deleteCollect(id)
                if(response.success){
                    // The item itself is removed wherever the list holds it now; the holder may have
                    // been rebound or detached meanwhile.
                    adapter.remove(item)
                    window.dismiss()
                    adapter.recyclerView.noDataHandle()
                }else{
                    window.dismiss()
                }
                BaseApp.instance.shortToast(response.message)
            }
        }
    }

}
