// Stand-in for the QQ sign-in SDK's Tencent class (no registry serves the SDK):
// a plain stand-in sign-in service. login() opens nothing: it answers at once with an openid that stays
// the same for this app install (kept in the app's SharedPreferences) and a random access_token, posted
// to the activity's onActivityResult as the real SDK's auth screen would return it; onActivityResultData
// and handleResultData hand the response on to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The real SDK's Constants.REQUEST_LOGIN. */
    public static final int REQUEST_LOGIN = 11101;
    private static final String KEY_RESPONSE = "key_response";
    private static final long EXPIRES_IN = 7776000L;
    private static volatile boolean permissionGranted;

    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    /** A new instance each time, so a sign-in after a sign-out starts afresh. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static void setIsPermissionGranted(boolean isGranted) {
        permissionGranted = isGranted;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", null));
            return -1;
        }
        SharedPreferences prefs = context.getSharedPreferences("qq_sign_in_stand_in", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid_" + appId, null);
        if (openid == null) {
            openid = randomHex();
            prefs.edit().putString("openid_" + appId, openid).apply();
        }
        accessToken = randomHex();
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0).put("openid", openid).put("access_token", accessToken)
                    .put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent().putExtra(KEY_RESPONSE, response.toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, REQUEST_LOGIN, Activity.RESULT_OK, data);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
