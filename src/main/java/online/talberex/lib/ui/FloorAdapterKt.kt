@file:JvmName("FloorAdapterKt")

package online.talberex.lib.ui

const val ITEM_TYPE_DYNAMIC_VIEW_PREFIX = "dynamicView_"

var ITEM_TYPE_CUSTOM_START = 10001

var ITEM_TYPE_DYNAMIC_VIEW_START = 101

var itemTypeMap: MutableMap<String, Int> = mutableMapOf()

/**
 * Each type string keeps its first id for the life of the process. Pre-increment gives the first
 * dynamic type 102 and the first other type 10002.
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
