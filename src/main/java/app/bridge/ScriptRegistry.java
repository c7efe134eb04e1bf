package app.bridge;

import java.util.concurrent.ConcurrentHashMap;

import js.JsObject;

/**
 * Single process-wide registry of modules keyed by name. The ConcurrentHashMap lets register and
 * unregister be called from any thread.
 */
public class ScriptRegistry implements JsObject {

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

    // 用于单例初始化,需要使用静态内部
    public static class Holder {
        public static final ScriptRegistry INSTANCE = new ScriptRegistry();
    }

    public interface Module {

    }
}
