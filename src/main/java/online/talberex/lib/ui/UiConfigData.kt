package online.talberex.lib.ui

import online.talberex.lib.base.BaseFragment

/**
 * Returns null for an unknown type, or when the field that type needs (floorPageId, webUrl) is
 * null.
 */
fun SinglePageInfo.buildSinglePage(): BaseFragment? {
    var baseFragment: BaseFragment? = null
    when (this.type) {
        SinglePageType.FLOOR.typeString -> {
            floorPageId?.let {
                baseFragment = FloorFragment.newInstance(
                    floorPageId = it, identity = identity, arguments = arguments,
                    singlePageConfig = singlePageConfig,
                )
            }
        }

        SinglePageType.WEB.typeString -> {
            webUrl?.let {
                baseFragment = WebFragment.newInstance(
                    url = it,
                    singlePageConfig = singlePageConfig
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
