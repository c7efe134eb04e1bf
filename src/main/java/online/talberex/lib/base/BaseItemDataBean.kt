/*
 * Base for multi-type adapter entries, holding string fields and a mutable argument map;
 * subclasses implement genColumn.
 */
package online.talberex.lib.base

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseItemDataBean : MultiItemEntity {
    var identity: String? = null
    var type: String = ""
    var floorStyle: String? = null
        private set
    var data: String? = null
    val arguments: MutableMap<String, String> = mutableMapOf()
    abstract fun genColumn(): Int
}
