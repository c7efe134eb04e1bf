package app.gesture;

import refresh.listener.ViewFilter;

import android.graphics.PointF;
import android.view.View;

import touch.TouchChecker;

/** View筛选器：设置了委托时转交委托处理，否则使用 {@link TouchChecker} 的判断逻辑 */
public class ViewTouchFilter implements ViewFilter {

    /** @see TouchChecker#isTouchable View过滤逻辑 */
    @Override
    public boolean checkTouch(View v) {
        if ( delegate != null )
            return delegate.checkTouch( v );
        return TouchChecker.isTouchable( v, touchPoint, enabled );
    }

    /** @see TouchChecker#isDraggable View过滤逻辑 */
    @Override
    public boolean checkDrag(View v) {
        if ( delegate != null )
            return delegate.checkDrag( v );
        return TouchChecker.isDraggable( v, touchPoint );
    }

    /** 手势触摸点 */
    public PointF touchPoint;

    /** 手势响应启用状态，默认启用 */
    public boolean enabled = true;

    /** 手势过滤的委托，如果使用此委托，当前类为“委托转发者”，否则自行处理过滤逻辑 */
    public ViewFilter delegate;
}
