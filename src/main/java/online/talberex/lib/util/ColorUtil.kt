/*
 * Decides whether a color string counts as dark from its weighted brightness; null or unparsable
 * strings count as not dark.
 */
package online.talberex.lib.util

import android.graphics.Color

object ColorUtil {

    /**
     * 判断颜色是否偏暗
     *
     * @param color 要判断的颜色
     * @return true 认为是偏暗
     */
    private fun isColorDark(color: Int): Boolean {
        // Uses weighted RGB brightness; pure red gives 1 - 0.299 = 0.701, which is at least 0.5,
        // so dark; white gives 0, not dark.
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color))/255 >= 0.5
    }

    fun isColorDark(colorStr: String?) : Boolean {
        if (colorStr == null) {
            return false
        }
        return try {
            isColorDark(Color.parseColor(colorStr))
        } catch (e: Exception) {
            false
        }
    }

}
