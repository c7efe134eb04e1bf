/*
 * Loads one named script into an engine by wrapping its source as the body of a global object,
 * e.g. name "home" with source "a: 1" runs as "var home = {a: 1}". Names are recorded in the
 * static loadedNames, shared by all engines, so a name is loaded once per process and later runs
 * just call onDone.
 */
package app.bridge;

import android.text.TextUtils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.utils.V8Runnable;

import app.dynamic.DynamicViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class SingleScript extends ScriptTask {
    public final String scriptName;
    public final String scriptSource;

    public static List<String> loadedNames = new ArrayList<>();

    public SingleScript(String name, String source) {
        scriptName = name;
        scriptSource = source;
    }

    @Override
    public void run(ScriptEngine engine, Callback callback) {
        if (loadedNames.contains(scriptName)) {
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        String source = scriptSource;
        // Empty inline source falls back to DynamicViewBuilder's getJs for the name; a null result
        // there skips the load without recording the name.
        if (TextUtils.isEmpty(scriptSource)) {
            source = DynamicViewBuilder.getInstance().getJs(scriptName);
        }
        if (source == null) {
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        running = true;
        loadedNames.add(scriptName);
        String script = source;
        engine.executeAsync("jsInit", new V8Runnable() {
            @Override
            public void run(V8 runtime) {
                String execute = String.format("var "+scriptName+" = {%s}", script);
                engine.executeScript(execute);
                running = false;
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    @Override
    public String getTaskName() {
        return scriptName;
    }
}
