package util;

import android.util.Log;

public class LogUtils {

    /**
     * Writes msg to the Android log under tag: level 0 as debug, any other level as info.
     */
    public static void log(String tag, int level, String msg) {
        Log.println(level == 0 ? Log.DEBUG : Log.INFO, tag, msg);
    }
}
