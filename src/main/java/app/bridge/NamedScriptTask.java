package app.bridge;

import js.JsMethod;

public abstract class NamedScriptTask implements JsMethod {
    public static final String TAG = String.format("%s_%s", "KING_", NamedScriptTask.class.getSimpleName());


    /**
     * The name the method is attached under in each new script engine.
     */
    public abstract String getName();
}
