// Stand-in of J2V8's V8ObjectUtils (com.eclipsesource.v8.utils), running on the Rhino JavaScript engine:
// J2V8's JVM builds stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.List;
import java.util.Map;

/**
 * Java lists and maps to JS arrays and objects. Nested lists and maps convert too; a value of
 * another type than null, String, Number, Boolean, V8Value, Map or List throws IllegalStateException.
 */
public class V8ObjectUtils {

    public static V8Array toV8Array(V8 v8, List<? extends Object> list) {
        V8Array array = new V8Array(v8);
        for (Object item : list) {
            array.push(toV8Value(v8, item));
        }
        return array;
    }

    public static V8Object toV8Object(V8 v8, Map<String, ? extends Object> map) {
        V8Object object = new V8Object(v8);
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            Object value = toV8Value(v8, entry.getValue());
            String key = entry.getKey();
            if (value == null) object.addNull(key);
            else if (value instanceof String) object.add(key, (String) value);
            else if (value instanceof Integer) object.add(key, (Integer) value);
            else if (value instanceof Number) object.add(key, ((Number) value).doubleValue());
            else if (value instanceof Boolean) object.add(key, (Boolean) value);
            else object.add(key, (V8Value) value);
        }
        return object;
    }

    private static Object toV8Value(V8 v8, Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof V8Value) return value;
        if (value instanceof Integer) return value;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Map) return toV8Object(v8, (Map<String, ? extends Object>) value);
        if (value instanceof List) return toV8Array(v8, (List<? extends Object>) value);
        throw new IllegalStateException("Unsupported Object of type: " + value.getClass());
    }
}
