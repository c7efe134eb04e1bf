@file:JvmName("SearchActivityKt")

package online.talberex.lib.ui

/**
 * Intent extra key for the optional default keyword. When it is absent, an empty field makes the
 * button cancel instead of search.
 */
const val DEFAULT_SEARCH_KEYWORD = "defaultSearchKeyword"
