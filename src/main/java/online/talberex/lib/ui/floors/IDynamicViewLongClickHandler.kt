/*
 * Defines the callback the DynamicView provider runs on a root long-click, given the provider,
 * holder and item.
 */
package online.talberex.lib.ui.floors

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import online.talberex.lib.base.BaseItemDataBean

interface IDynamicViewLongClickHandler {
    fun onHandle(itemProvider: DynamicViewFloorItemProvider, helper: BaseViewHolder, item: BaseItemDataBean)
}
