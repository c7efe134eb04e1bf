/*
 * Maps string floor types to stable integer view types and registers the providers that render
 * them. The adapter asks the type function for each row's integer type, and that integer picks the
 * registered provider. Dynamic-view types and all other types are numbered from two separate
 * counters.
 */
package online.talberex.lib.ui

import online.talberex.lib.base.BaseFloorRecyclerViewAdapter
import online.talberex.lib.base.BaseItemDataBean
import online.talberex.lib.data.FloorData
import online.talberex.lib.ui.floors.DynamicViewFloorItemProvider
import online.talberex.lib.ui.floors.IndexBannerFloorItemProvider

const val ITEM_TYPE_DYNAMIC_VIEW_PREFIX = "dynamicView_"

var ITEM_TYPE_CUSTOM_START = 10001

var ITEM_TYPE_DYNAMIC_VIEW_START = 101

var itemTypeMap: MutableMap<String, Int> = mutableMapOf()

/**
 * Each distinct string is numbered once and then served from itemTypeMap. Example: the first
 * "dynamicView_a" gets 102 and a later "dynamicView_b" gets 103. The first other type gets 10002.
 */
fun genItemIntTypeByStrType(type: String): Int {
    if (itemTypeMap.containsKey(type)) {
        return itemTypeMap[type]!!
    }
    if (type.startsWith(ITEM_TYPE_DYNAMIC_VIEW_PREFIX)) {
        itemTypeMap[type] = ++ITEM_TYPE_DYNAMIC_VIEW_START
    } else {
        itemTypeMap[type] = ++ITEM_TYPE_CUSTOM_START
    }
    return itemTypeMap[type]!!
}

class FloorAdapter(dataList: List<FloorData>): BaseFloorRecyclerViewAdapter(dataList.toMutableList()) {
    init {
        for (i in 101 until 1010) {
            addItemProvider(DynamicViewFloorItemProvider(i))
        }
        addItemProvider(IndexBannerFloorItemProvider())
    }

    override fun getItemType(data: List<BaseItemDataBean>, position: Int): Int {
        return genItemIntTypeByStrType(data[position].type)
    }
}
