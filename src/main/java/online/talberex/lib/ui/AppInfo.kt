/*
 * Parcelable app configuration holding a splash image, a string config map and bottom tab
 * settings.
 */
package online.talberex.lib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppInfo(
    val id: String?,
    var splashImageUrl: String?,
    var configList: Map<String, String>?,
    var mainPageTabConfig: BottomTabConfig?
) : Parcelable
