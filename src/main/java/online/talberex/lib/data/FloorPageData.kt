/*
 * A page of floors with an optional string config; index defaults to 0.
 */
package online.talberex.lib.data

data class FloorPageData(
    var singlePageConfig: Map<String, String>?,
    var floorList: MutableList<FloorData>?,
    var pageIndex: Int = 0
)
