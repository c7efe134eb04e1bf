/*
 * Pairs a template ID with an optional string data payload.
 */
package online.talberex.lib.data

data class FloatWidgetData(
    val templateId: String,
    val data: String?
)
