/*
 * Parses JSON into objects off the main thread through one shared instance, which is created on
 * the first getInstance call. The constructor starts a single HandlerThread, so posted parses run
 * one at a time in posting order. Each result reaches its callback on that background thread, not
 * on the main thread.
 */
package online.talberex.dynamicviewlib.data;

import android.os.Handler;
import android.os.HandlerThread;

import app.layout.GsonHolder;

public class JsonParseManager {

    public HandlerThread handlerThread;
    public Handler handler;

    public static JsonParseManager getInstance() {
        return JsonParseManagerHolder.INSTANCE;
    }

    private JsonParseManager() {
        handlerThread = new HandlerThread("dynamicViewJsonParse");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public <T> void doJsonParse(String json, Class<T> classOfT, IJsonParseCallback<T> parseCallback) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A parse failure is printed and the callback gets null.
                try {
                    T d = GsonHolder.gson.fromJson(json, classOfT);
                    // onResult runs on the parse thread. If the callback itself throws, the catch
                    // below calls it a second time with null.
                    parseCallback.onResult(d);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseCallback.onResult(null);
                }
            }
        });


    }

    public static class JsonParseManagerHolder {
        public static final JsonParseManager INSTANCE = new JsonParseManager();

        private JsonParseManagerHolder() {}
    }

    public interface IJsonParseCallback<T> {
        void onResult(T data);
    }
}
