/*
 * Holds the package-level item type constant, whose value is banner.
 */
package online.talberex.lib.ui.floors

const val ITEM_TYPE = "banner"
