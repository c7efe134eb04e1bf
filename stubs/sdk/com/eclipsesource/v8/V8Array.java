// Stand-in of J2V8's V8Array (com.eclipsesource.v8), running on the Rhino JavaScript engine: J2V8's JVM
// builds stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike. Called members only.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A handle of a JS array (a Rhino NativeArray). */
public class V8Array extends V8Object {

    /** A new empty JS array of the runtime. */
    public V8Array(V8 v8) {
        super(v8, newArray(v8));
    }

    V8Array(V8 v8, Scriptable array) {
        super(v8, array);
    }

    private static Scriptable newArray(V8 v8) {
        Context cx = V8.enter();
        try {
            return cx.newArray(v8.object, 0);
        } finally {
            Context.exit();
        }
    }

    public int length() {
        checkReleased();
        return (int) ((NativeArray) object).getLength();
    }

    public int getType(int index) {
        return V8.typeOf(element(index));
    }

    public Object get(int index) {
        return v8.toJava(element(index));
    }

    public String getString(int index) {
        return (String) typed(get(index), String.class, index);
    }

    /** Appends null, a String, a Number, a Boolean or a V8Value. */
    public V8Array push(Object value) {
        put(length(), value);
        return this;
    }

    Object element(int index) {
        checkReleased();
        Context.enter();
        try {
            return ScriptableObject.getProperty(object, index);
        } finally {
            Context.exit();
        }
    }
}
