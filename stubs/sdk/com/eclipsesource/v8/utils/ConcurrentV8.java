// Stand-in of J2V8's ConcurrentV8 (com.eclipsesource.v8.utils), running on the Rhino JavaScript engine:
// J2V8's JVM builds stop at 4.8.0 (x86 only), Rhino (org.mozilla:rhino) runs on Arm and x86 alike.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;

/**
 * One runtime that several threads share: run lets one thread at a time work on it. (J2V8 moves the
 * runtime's lock to the running thread; a Rhino runtime is bound to no thread, so holding this
 * object's monitor is all it takes.)
 */
public final class ConcurrentV8 {
    private final V8 v8;

    public ConcurrentV8() {
        v8 = V8.createV8Runtime();
    }

    public V8 getV8() {
        return v8;
    }

    public synchronized void run(V8Runnable runnable) {
        runnable.run(v8);
    }
}
