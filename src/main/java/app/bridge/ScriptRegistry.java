package app.bridge;

import java.util.concurrent.ConcurrentHashMap;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

/**
 * Single process-wide registry of modules keyed by name. The ConcurrentHashMap lets register and
 * unregister be called from any thread.
 */
public class ScriptRegistry implements JavaCallback {

    public ConcurrentHashMap<String, Module> handlers = new ConcurrentHashMap<>();

    public static ScriptRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void register(String key, Module module) {
        // An existing key is replaced. A null key or module throws NullPointerException.
        handlers.put(key, module);
    }

    public void unregister(String key) {
        handlers.remove(key);
    }

    /**
     * Scripts call the registry as dvDataCallback(id): it returns the module registered under that
     * id (a DynamicView passes its own id as the first argument of each event function), or null.
     */
    @Override
    public Object invoke(V8Object receiver, V8Array parameters) {
        return parameters.length() > 0 && parameters.getType(0) == V8Array.STRING ? handlers.get(parameters.getString(0)) : null;
    }

    // 用于单例初始化,需要使用静态内部
    public static class Holder {
        public static final ScriptRegistry INSTANCE = new ScriptRegistry();
    }

    public interface Module {

    }
}
