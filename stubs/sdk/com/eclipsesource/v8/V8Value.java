// Stand-in of J2V8's V8Value (com.eclipsesource.v8), running on the Rhino JavaScript engine: J2V8's JVM
// builds stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike. Called members only.
package com.eclipsesource.v8;

/**
 * A handle of a value of one runtime. Releasing it marks the handle dead; Rhino's collector frees the
 * value itself.
 */
public abstract class V8Value {
    public static final int NULL = 0;
    public static final int INTEGER = 1;
    public static final int DOUBLE = 2;
    public static final int BOOLEAN = 3;
    public static final int STRING = 4;
    public static final int V8_ARRAY = 5;
    public static final int V8_OBJECT = 6;
    public static final int V8_FUNCTION = 7;
    public static final int UNDEFINED = 99;

    protected V8 v8;
    protected boolean released;

    protected V8Value() {
    }

    protected V8Value(V8 v8) {
        this.v8 = v8;
    }

    public boolean isUndefined() {
        return false;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    protected void checkReleased() {
        if (released || v8.released) {
            throw new IllegalStateException("Object released");
        }
    }
}
