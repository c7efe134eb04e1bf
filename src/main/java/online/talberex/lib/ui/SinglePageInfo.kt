/*
 * Parcelable description of one page: a type string matching a SinglePageType value, plus the
 * fields that type reads when its fragment is built.
 */
package online.talberex.lib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SinglePageInfo(
    val type: String, // floor web custom.
    val identity: String? = null,
    val webUrl: String? = null,
    val floorPageId: String? = null,
    val arguments: Map<String, String>? = null,
    var singlePageConfig: MutableMap<String, String?>? = null,
) : Parcelable
