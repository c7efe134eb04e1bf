/*
 * Runs one named function on a named script object through ScriptEngine.callVoidFunction and calls
 * ScriptTask's callback when it ends; running is true from dispatch until the engine's finish
 * callback.
 */
package app.bridge;

import java.util.List;

public class FunctionTask extends ScriptTask {
    public String objectName;
    public String functionName;
    public List<Object> args;

    public FunctionTask(String object, String function, List<Object> arguments){
        objectName = object;
        functionName = function;
        args = arguments;
    }

    @Override
    public void run(ScriptEngine engine, Callback callback) {
        // With a null name nothing is dispatched, but onDone still fires at once so a waiting
        // caller moves on.
        if (objectName == null || functionName == null) {
            if (callback != null) {
                callback.onDone();
            }
        } else {
            running = true;
            engine.callVoidFunction(objectName, functionName, args, new ScriptEngine.FinishCallback() {
                @Override
                public void onFinish() {
                    running = false;
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        }
    }

    @Override
    public String getTaskName() {
        return String.format("%s_%s", objectName, functionName);
    }
}
