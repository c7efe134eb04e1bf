package online.talberex.lib.ui

import online.talberex.lib.base.BaseFloorRecyclerViewAdapter
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.data.FloorData
import online.talberex.lib.ui.floors.DynamicViewFloorItemProvider
import online.talberex.lib.ui.floors.IndexBannerFloorItemProvider

/**
 * The list is copied so later page loads can clear it and append to it.
 */
class FloorAdapter(dataList: List<FloorData>): BaseFloorRecyclerViewAdapter(dataList.toMutableList()) {
    init {
        // Provider ids 101..1009 must cover the dynamic ids handed out by genItemIntTypeByStrType,
        // which start at 102.
        for (i in 101 until 1010) {
            addItemProvider(DynamicViewFloorItemProvider(i))
        }
        addItemProvider(IndexBannerFloorItemProvider())
    }

    override fun getItemType(data: List<BaseItemDataBean>, position: Int): Int {
        return genItemIntTypeByStrType(data[position].type)
    }
}
