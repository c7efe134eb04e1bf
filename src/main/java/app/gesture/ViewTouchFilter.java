/*
 * Decides whether a refresh layout may start a refresh or load-more gesture from a view: when a
 * delegate is set, both checks go to it; otherwise they go to SmartUtil with the stored touch
 * point, and load-more also gets the enabled flag.
 */
package app.gesture;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.util.SmartUtil;

/** View筛选器：设置了委托时转交委托处理，否则使用 {@link SmartUtil} 的判断逻辑 */
public class ViewTouchFilter implements ScrollBoundaryDecider {

    /** @see SmartUtil#canLoadMore View过滤逻辑 */
    @Override
    public boolean canLoadMore(View v) {
        if ( delegate != null )
            return delegate.canLoadMore( v );
        // Only this path reads enabled; canRefresh ignores it.
        return SmartUtil.canLoadMore( v, touchPoint, enabled );
    }

    /** @see SmartUtil#canRefresh View过滤逻辑 */
    @Override
    public boolean canRefresh(View v) {
        if ( delegate != null )
            return delegate.canRefresh( v );
        return SmartUtil.canRefresh( v, touchPoint );
    }

    /** 手势触摸点 */
    public PointF touchPoint;

    /** 手势响应启用状态，默认启用 */
    public boolean enabled = true;

    /** 手势过滤的委托，如果使用此委托，当前类为“委托转发者”，否则自行处理过滤逻辑 */
    public ScrollBoundaryDecider delegate;
}
