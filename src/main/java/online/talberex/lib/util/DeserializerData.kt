/*
 * Gson deserializer that turns any JSON value into a string or null.
 */
package online.talberex.lib.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DeserializerData : JsonDeserializer<Any?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any? {
        // Objects and arrays become their JSON text, JSON null and empty strings become null, and
        // other primitives become their string form.
        return if (json.isJsonObject || json.isJsonArray) json.toString() else if (json.isJsonNull || json.asString.isEmpty()) null else json.asString
    }
}
