// Stand-in of J2V8's JavaCallback (com.eclipsesource.v8), running on the Rhino JavaScript engine.
package com.eclipsesource.v8;

/**
 * A Java method that scripts call under the name it is registered with (V8Object.registerJavaMethod).
 * receiver is the script's this, parameters the arguments; both are released once invoke returns.
 * The result goes back to the script: null, a String, a Number, a Boolean, a V8Value of the same
 * runtime, or (on this stand-in) any other Java object, which the script sees as a Java object.
 */
public interface JavaCallback {
    Object invoke(V8Object receiver, V8Array parameters);
}
