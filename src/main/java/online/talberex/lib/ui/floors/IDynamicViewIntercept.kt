/*
 * Defines the hook for rewriting a floor's data string, given its DynamicView; implementations may
 * throw JSONException.
 */
package online.talberex.lib.ui.floors

import online.talberex.dynamicviewlib.view.DynamicView
import org.json.JSONException

interface IDynamicViewIntercept {
    @Throws(JSONException::class)
    fun onIntercept(dynamicView: DynamicView, data: String): String
}
