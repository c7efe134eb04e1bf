/*
 * A list item whose item type is always 0 and whose column count falls back to 1 for zero or
 * negative values.
 */
package online.talberex.lib.data

import online.talberex.lib.base.BaseItemDataBean

class FloorData(private val column: Int = 1) : BaseItemDataBean() {
    override val itemType: Int
        get() = 0

    override fun genColumn(): Int {
        if (this.column <= 0) {
            return 1
        }
        return this.column
    }



}
