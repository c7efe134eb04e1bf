// Stand-in of J2V8's V8Object (com.eclipsesource.v8), running on the Rhino JavaScript engine: J2V8's JVM
// builds stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike. Called members only.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A handle of a JS object (a Rhino Scriptable). Values read from it come back as J2V8 gives them
 * (objects and arrays as handles), values put in go in as JS values.
 */
public class V8Object extends V8Value {
    Scriptable object;

    protected V8Object() {
    }

    /** A new empty JS object of the runtime. */
    public V8Object(V8 v8) {
        super(v8);
        Context cx = V8.enter();
        try {
            object = cx.newObject(v8.object);
        } finally {
            Context.exit();
        }
    }

    V8Object(V8 v8, Scriptable object) {
        super(v8);
        this.object = object;
    }

    /** One of the V8Value type constants, UNDEFINED for a missing key. */
    public int getType(String key) {
        return V8.typeOf(property(key));
    }

    public Object get(String key) {
        return v8.toJava(property(key));
    }

    /** Null for a JS null; anything else that is not an object throws V8ResultUndefined. */
    public V8Object getObject(String key) {
        Object value = get(key);
        return value == null ? null : (V8Object) typed(value, V8Object.class, key);
    }

    /**
     * Calls the object's function name with this object as its this. The result must be an object
     * (or undefined, given as the undefined V8Object), else V8ResultUndefined is thrown.
     */
    public V8Object executeObjectFunction(String name, V8Array parameters) {
        checkReleased();
        Context cx = V8.enter();
        try {
            Object[] args = new Object[parameters == null ? 0 : parameters.length()];
            for (int i = 0; i < args.length; i++) args[i] = parameters.element(i);
            Object result = v8.toJava(ScriptableObject.callMethod(cx, object, name, args));
            return (V8Object) typed(result, V8Object.class, name);
        } finally {
            Context.exit();
        }
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, value);
    }

    public V8Object addNull(String key) {
        return put(key, null);
    }

    /**
     * Puts a JS function jsFunctionName on this object that hands its this and arguments to the
     * callback and returns the callback's result to the script.
     */
    public V8Object registerJavaMethod(final JavaCallback callback, String jsFunctionName) {
        checkReleased();
        Context cx = V8.enter();
        try {
            Scriptable scope = v8.object;
            ScriptableObject.putProperty(object, jsFunctionName, new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    V8Object receiver = new V8Object(v8, thisObj);
                    V8Array parameters = new V8Array(v8, cx.newArray(v8.object, args.clone()));
                    try {
                        return v8.toJs(callback.invoke(receiver, parameters));
                    } finally {
                        receiver.release();
                        parameters.release();
                    }
                }
            });
            return this;
        } finally {
            Context.exit();
        }
    }

    Object property(String key) {
        checkReleased();
        Context.enter();
        try {
            return ScriptableObject.getProperty(object, key);
        } finally {
            Context.exit();
        }
    }

    V8Object put(Object key, Object value) {
        checkReleased();
        V8.enter();
        try {
            Object js = v8.toJs(value);
            if (key instanceof Integer) ScriptableObject.putProperty(object, (Integer) key, js);
            else ScriptableObject.putProperty(object, (String) key, js);
            return this;
        } finally {
            Context.exit();
        }
    }

    static Object typed(Object value, Class<?> type, Object at) {
        if (type.isInstance(value)) return value;
        throw new V8ResultUndefined("Not a " + type.getSimpleName() + ": " + at);
    }

    /** The undefined value; it has nothing to release. */
    static class Undefined extends V8Object {
        @Override
        public boolean isUndefined() {
            return true;
        }

        @Override
        public boolean isReleased() {
            return false;
        }

        @Override
        public void release() {
        }

        @Override
        protected void checkReleased() {
            throw new UnsupportedOperationException();
        }
    }
}
