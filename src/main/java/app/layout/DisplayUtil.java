/*
 * Converts sizes from a 375-unit-wide design to device pixels, using a screen width read once from
 * the window manager's default display.
 */
package app.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.dynamic.DynamicViewBuilder;

public class DisplayUtil {
    /**
     * Computed once at class load through DynamicViewBuilder's context; when no WindowManager is
     * found it stays -1, and designToPx then returns 0 or negative sizes.
     */
    public static int screenWidth = getScreenWidth();

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (windowManager == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics( DynamicViewBuilder.getInstance().getContext() );
        return (metrics != null) ? metrics.widthPixels : -1;
    }


    public static WindowManager getWindowManager(Context context) {
        return context.getSystemService( Context.WINDOW_SERVICE ) instanceof WindowManager
                ? (WindowManager) context.getSystemService( Context.WINDOW_SERVICE ) : null;
    }

    /**
     * Scales in double arithmetic and adds 0.5 before truncating: on a 1080-pixel screen, 100
     * design units give 100*1080/375 + 0.5 = 288.5, which becomes 288.
     */
    public static int designToPx( double designPx ) {
        return (int) (designPx * screenWidth/375 + 0.5);
    }

    /**
     * Text that Double.parseDouble cannot read throws NumberFormatException to the caller.
     */
    public static int designStringToPx(String designPx) {
        return designToPx(Double.parseDouble(designPx));
    }


}
