/*
 * Turns a SinglePageInfo into a fragment by matching its type string. Only the floor and web
 * branches assign a fragment, and only when their required id or URL is non-null; every other case
 * returns null.
 */
package online.talberex.lib.ui

import online.talberex.lib.base.BaseFragment

fun SinglePageInfo.buildSinglePage(): BaseFragment? {
    var baseFragment: BaseFragment? = null
    when (this.type) {
        SinglePageType.FLOOR.typeString -> {
            // For example, type "floor" with a null floorPageId returns null.
            floorPageId?.let {
                baseFragment = FloorFragment.newInstance(
                    floorPageId = it, floorPageIdentity = identity, arguments = arguments,
                    singlePageConfig = singlePageConfig as Map<String, String>?,
                )
            }
        }

        SinglePageType.WEB.typeString -> {
            webUrl?.let {
                baseFragment = WebFragment.newInstance(
                    url = it,
                    singlePageConfig = singlePageConfig as Map<String, String>?
                )
            }
        }

        SinglePageType.CUSTOM.typeString -> {
            arguments?.get("which")?.let {
            }
        }
    }
    return baseFragment
}
