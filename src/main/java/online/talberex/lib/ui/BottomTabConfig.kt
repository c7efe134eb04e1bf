/*
 * Bar settings passed to BottomTabActivity: two colour strings defaulting to transparent, plus the
 * tab items.
 */
package online.talberex.lib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BottomTabConfig(
    var titleColorDefault: String? = "#00000000",
    var titleColorSelect: String? = "#00000000",
    var tabItemConfigs: MutableList<BottomTabItemConfig>
) : Parcelable
