/*
 * Shared mutable map from floor item type to its template string.
 */
package online.talberex.lib.ui.floors

object FloorTemplateManager {

    var templateMap: MutableMap<String, String> = mutableMapOf<String, String>()

}
