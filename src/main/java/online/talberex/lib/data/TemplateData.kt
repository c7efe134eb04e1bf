/*
 * Holds a nullable type and content pair, both mutable.
 */
package online.talberex.lib.data

data class TemplateData(var type: String?, var content: String?)
