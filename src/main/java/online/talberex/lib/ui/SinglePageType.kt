/*
 * Maps each page kind to the string compared against SinglePageInfo.type.
 */
package online.talberex.lib.ui

enum class SinglePageType(var typeString: String) {
    FLOOR("floor"),
    WEB("web"),
    CUSTOM("custom")
}
