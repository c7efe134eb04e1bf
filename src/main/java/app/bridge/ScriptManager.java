/*
 * Keeps one ScriptEngine per name in a process-wide singleton. The first request for a name builds
 * the engine; once its runtime exists, an async step attaches ScriptRegistry as "dvDataCallback"
 * and each custom NamedScriptTask, then calls the caller's callback. Later requests get the
 * callback at once if the engine is initialized, or have it queued until then.
 */
package app.bridge;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.utils.V8Runnable;

import app.dynamic.DynamicViewBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptManager {
    public static final String TAG = String.format("%s_%s", "KING_", ScriptManager.class.getSimpleName());


    public Map<String, ScriptEngine> engines = new HashMap<>();

    public static ScriptManager getInstance() {
        return ScriptManager.Holder.INSTANCE;
    }

    // 用于单例初始化,需要使用静态内部
    public static class Holder {
        public static final ScriptManager INSTANCE = new ScriptManager();
    }

    public void getOrCreateEngine(String name, final ScriptEngine.InitCallback callback) {
        ScriptEngine engine = engines.get(name);
        if (engine == null) {
            // The first caller's callback runs inside the posted V8Runnable on the engine's
            // thread, after the attachments.
            engine = new ScriptEngine(name, new ScriptEngine.InitCallback() {
                @Override
                public void onInit(ScriptEngine engine) {
                    engine.executeAsync(TAG, new V8Runnable() {
                        @Override
                        public void run(V8 runtime) {
                            engine.attachModule(ScriptRegistry.getInstance(), "dvDataCallback");
                            List<NamedScriptTask> customJavaMethodList = DynamicViewBuilder.getInstance().getCustomJavaMethodList();
                            if (customJavaMethodList != null) {
                                for (NamedScriptTask method : customJavaMethodList) {
                                    engine.attachListener(method, method.getName());
                                }
                            }
                            callback.onInit(engine);
                        }
                    });

                }
            });
            engines.put(name, engine);
        } else {
            synchronized (engine) {
                // If initialized, the callback runs on the calling thread; otherwise it is queued
                // and later run on the engine's handler thread.
                if (engine.initialized) {
                    callback.onInit(engine);
                } else {
                    engine.addInitTask(callback);
                }
            }
        }
    }

}
