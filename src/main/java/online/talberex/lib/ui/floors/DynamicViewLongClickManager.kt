package online.talberex.lib.ui.floors

/**
 * Holds a read-only registry mapping floor item types to long-click handlers; only
 * dynamicView_article has one.
 */
object DynamicViewLongClickManager {
    val dynamicViewLongClickHandlerMap: Map<String, IDynamicViewLongClickHandler> =
            mutableMapOf<String, IDynamicViewLongClickHandler>().apply {
                put(
                        "dynamicView_article", ArticleFloorLongClickHandle()
                )

            }
}
