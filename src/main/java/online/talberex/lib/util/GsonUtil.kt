/*
 * Holds one shared Gson that routes all String fields through DeserializerData and writes nulls,
 * plus a list parser that returns null instead of throwing.
 */
package online.talberex.lib.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlin.properties.Delegates

object GsonUtil {

    /**
     * Assigned once in init, so reads never hit the unset state.
     */
    var gson: Gson by Delegates.notNull()

    init {
        gson = GsonBuilder()
            .registerTypeHierarchyAdapter(String::class.java, DeserializerData())
            .serializeNulls()
            .create()
    }

    /**
     * 将json字符串转换成指定类型的集合类对象
     *
     * @param json 要转换的json字符串
     * @return 返回转换结果的集合类对象
     */
    inline fun <reified T> parseJsonToObjectList(json: String?): List<T>? {
        if (json == null) {
            return null
        }
        return try {
            // Reified T keeps the element type in the TypeToken; null input or any parse error
            // yields null.
            gson.fromJson<List<T>>(json, object : TypeToken<List<T>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

}
