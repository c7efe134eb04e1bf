// Stand-in of J2V8's V8ResultUndefined (com.eclipsesource.v8), running on the Rhino JavaScript engine:
// thrown when a result is not of the type asked for (J2V8 puts V8RuntimeException in between).
package com.eclipsesource.v8;

public class V8ResultUndefined extends RuntimeException {
    V8ResultUndefined(String message) {
        super(message);
    }
}
