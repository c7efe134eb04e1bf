/*
 * Java callback that ScriptManager registers in each new engine under getName's value.
 */
package app.bridge;

import com.eclipsesource.v8.JavaCallback;

public abstract class NamedScriptTask implements JavaCallback {
    public static final String TAG = String.format("%s_%s", "KING_", NamedScriptTask.class.getSimpleName());


    public abstract String getName();
}
