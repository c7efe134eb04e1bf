/*
 * Holds an app ID plus three integer icon and banner IDs.
 */
package online.talberex.lib.data

data class BuglyConfig(
    var appId: String?,
    var largeIconId: Int,
    var smallIconId: Int,
    var defaultBannerId: Int
)
