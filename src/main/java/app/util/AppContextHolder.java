/*
 * Keeps one process-wide application Context, which callers set through init and read through
 * getAppContext.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppContextHolder {

    public static Context appContext;

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    public static void init(@NonNull Context context) {
        // Stores the application context, not the given one, so an Activity passed in is not held.
        appContext = context.getApplicationContext();
    }
}
