@file:JvmName("SinglePageActivityKt")

package online.talberex.lib.ui

/**
 * Intent extra key; the value is read back as a Parcelable SinglePageInfo.
 */
const val SINGLE_PAGE_INFO = "singlePageInfo"
