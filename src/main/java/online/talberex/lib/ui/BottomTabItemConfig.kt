/*
 * Parcelable settings for one bottom tab: optional title, two image strings, optional page info.
 */
package online.talberex.lib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BottomTabItemConfig(
    var title: String?,
    var imageDefault: String,
    var imageSelect: String,
    var singlePageInfo: SinglePageInfo?
): Parcelable
