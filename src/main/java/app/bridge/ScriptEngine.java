/*
 * Wraps one ConcurrentV8 runtime together with a Handler: the constructor creates the handler (on
 * the main looper for the name "main", otherwise on a new HandlerThread) and then posts runtime
 * creation to it. Asynchronous work goes through executeAsync, which posts a V8Runnable to that
 * same handler, so posted script calls run in post order on one thread. Until the init post has
 * run, runtime is null and isClosed is true, so attach and execute calls return without effect.
 * Callbacks queued with addInitTask run once, after the constructor's InitCallback, under the
 * engine's lock.
 */
package app.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.ConcurrentV8;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.eclipsesource.v8.utils.V8Runnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import log.LogUtils;

/**
 * Owns one ConcurrentV8 and the handler that all of its asynchronous work is posted to.
 */
public class ScriptEngine {
    public static final String TAG = String.format("%s%s", "KING_", ScriptEngine.class.getSimpleName());

    public HandlerThread thread;
    public Handler handler;
    public ConcurrentV8 runtime;
    public String name;
    /**
     * Set under the engine's lock once runtime exists and the constructor's callback has run;
     * ScriptManager reads it under the same lock.
     */
    public boolean initialized = false;
    /**
     * Callbacks queued by addInitTask while initialized is false; the init post runs each one and
     * then empties the list.
     */
    public final List<InitCallback> pendingTasks = new ArrayList<>();

    public ScriptEngine(String name, InitCallback callback) {
        this.name = name;
        createHandler(name);
        initAsync(callback);
    }

    public void attachListener(JavaCallback listener, String name) {
        if (isClosed()) {
            return;
        }
        requireV8().registerJavaMethod(listener, name);
    }

    public void attachModule(JavaCallback module, String name) {
        if (isClosed()) {
            return;
        }
        requireV8().registerJavaMethod(module, name);
    }

    /**
     * Runs synchronously on the calling thread; any exception is logged and returned as false.
     */
    public boolean executeScript(String source) {
        if (isClosed())
            return false;
        try {
            requireV8().executeScript(source);
            return true;
        } catch (Exception e) {
            LogUtils.log(TAG, "[executeScript]执行失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true as soon as the action is posted, not when it has run, and the isClosed check
     * happens only at post time; an exception thrown by the action is logged and goes no further.
     */
    public boolean executeAsync(String tag, V8Runnable action) {
        if (isClosed())
            return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runtime.run(action);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(TAG, "[" + tag + "]执行失败" + e.getMessage());
                }
            }
        });
        return true;
    }

    public void callVoidFunction(String objectName, String functionName, List<Object> argumentList, FinishCallback callback) {
        String tag = "asyncExecuteVoidFunction" + objectName + "_" + functionName;
        executeAsync(tag, new V8Runnable() {
            @Override
            public void run(V8 v8) {
                // Unless objectName names an object, it is treated as missing. Nothing is
                // called, but the callback still fires.
                if (requireV8().getType(objectName) != V8Value.V8_OBJECT) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    LogUtils.log(TAG, tag + " 找不到");
                    return;
                }
                V8Object object = requireV8().getObject(objectName);
                V8Array args = V8ObjectUtils.toV8Array(requireV8(), argumentList);
                V8Value result = null;
                try {
                    result = object.executeObjectFunction(functionName, args);
                } finally {
                    // 所有的v8相关的都必须要释放
                    object.release();
                    args.release();
                    if (result != null) result.release();
                    // Runs only after the handles have been released, also when the function threw.
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });
    }

    /**
     * Dereferences runtime directly, so this must only run after the init post has created it;
     * isClosed tests runtime for null first for that reason.
     */
    public final V8 requireV8() {
        return runtime.getV8();
    }

    public final void initAsync(InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runtime = new ConcurrentV8();
                if (callback != null) {
                    callback.onInit(ScriptEngine.this);
                }
                // Locked with ScriptManager's check, so a callback added from another thread is
                // either drained here or called at once there.
                synchronized (ScriptEngine.this) {
                    initialized = true;
                    Iterator<InitCallback> iterator = pendingTasks.iterator();
                    while (iterator.hasNext()) {
                        InitCallback next = iterator.next();
                        next.onInit(ScriptEngine.this);
                        iterator.remove();
                    }
                }
            }
        });
    }

    public final void createHandler(String name) {
        // The name "main" reuses the main looper and starts no thread, so thread stays null for
        // that engine.
        if (TextUtils.equals("main", name)) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public boolean isClosed() {
        // True before init, while runtime is still null, and again once the V8 has been released.
        return runtime == null || requireV8().isReleased();
    }

    public void addInitTask(InitCallback callback) {
        // Takes no lock itself; ScriptManager calls it inside synchronized(engine), so it cannot
        // race the drain in initAsync.
        pendingTasks.add(callback);
    }

    public interface InitCallback {
        void onInit(ScriptEngine engine);
    }

    public interface FinishCallback {
        void onFinish();
    }
}
