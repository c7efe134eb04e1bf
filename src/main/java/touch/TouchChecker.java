package touch;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * Touch checks on a view at a touch point, handed on to the refresh library's own boundary checks.
 * A null touch point skips the search for the child under the touch.
 */
public class TouchChecker {

    /**
     * True when the view (or the child under the touch point) cannot scroll further towards its
     * end. enabled lets a view whose content does not fill it count as well.
     */
    public static boolean isTouchable(View v, PointF touchPoint, boolean enabled) {
        return SmartUtil.canLoadMore(v, touchPoint, enabled);
    }

    /**
     * True when the view (or the child under the touch point) cannot scroll further towards its
     * start.
     */
    public static boolean isDraggable(View v, PointF touchPoint) {
        return SmartUtil.canRefresh(v, touchPoint);
    }
}
