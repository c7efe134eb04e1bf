@file:JvmName("FloorFragmentKt")

package online.talberex.lib.ui

const val FLOOR_PAGE_ID = "floorPageId"

/**
 * Grid width in spans. Column counts 1, 2, 3, 4, 6 and 12 divide it exactly.
 */
const val FLOOR_SPAN_COUNT = 12
