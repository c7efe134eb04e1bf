// Stand-in of J2V8's V8 (com.eclipsesource.v8), running on the Rhino JavaScript engine: J2V8's JVM builds
// stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike. Called members only.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

/**
 * A runtime: as a V8Object it is the global object of its scripts. Rhino binds a runtime to no thread;
 * every call enters a Rhino context on the calling thread for its own length.
 */
public class V8 extends V8Object {

    protected V8() {
        Context cx = enter();
        try {
            v8 = this;
            object = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    /**
     * Runs the script in the global scope and returns its last value: null, an Integer, a Double, a
     * Boolean, a String, a V8Array, a V8Object, or the undefined V8Object.
     */
    public Object executeScript(String script) {
        checkReleased();
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(object, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }

    // Interpreted (no generated classes), ES6 syntax, Java strings and numbers seen as JS ones.
    static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    // A JS value as J2V8 hands it to Java; JS objects and arrays become handles of this runtime.
    Object toJava(Object value) {
        if (value == null) return null;
        if (value instanceof org.mozilla.javascript.Undefined || value == Scriptable.NOT_FOUND) return new Undefined();
        if (value instanceof Wrapper) return ((Wrapper) value).unwrap();
        if (value instanceof CharSequence) return value.toString();
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return typeOf(value) == INTEGER ? (Object) (int) d : (Object) d;
        }
        if (value instanceof NativeArray) return new V8Array(this, (Scriptable) value);
        if (value instanceof Scriptable) return new V8Object(this, (Scriptable) value);
        return value;
    }

    // A Java value as a JS value of this runtime; a handle gives the object it points at.
    Object toJs(Object value) {
        if (value instanceof V8Value) {
            return ((V8Value) value).isUndefined() ? org.mozilla.javascript.Undefined.instance : ((V8Object) value).object;
        }
        return Context.javaToJS(value, object);
    }

    static int typeOf(Object value) {
        if (value == null) return NULL;
        if (value instanceof org.mozilla.javascript.Undefined || value == Scriptable.NOT_FOUND) return UNDEFINED;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean integer = d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE
                    && !(d == 0 && 1 / d < 0);
            return integer ? INTEGER : DOUBLE;
        }
        if (value instanceof Boolean) return BOOLEAN;
        if (value instanceof CharSequence) return STRING;
        if (value instanceof NativeArray) return V8_ARRAY;
        if (value instanceof Function) return V8_FUNCTION;
        return V8_OBJECT;
    }
}
