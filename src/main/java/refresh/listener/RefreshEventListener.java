package refresh.listener;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * Adds per-frame header and footer motion events to the refresh, load-more and state callbacks.
 */
public interface RefreshEventListener extends RefreshLoadMoreListener, StateChangeListener {
    /**
     * 下拉高度
     * @param header 头部
     * @param percent 拖动百分比
     * @param offset 拖动距离
     * @param headerHeight header高度
     * @param maxDragHeight 最大拖动高度
     */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    /**
     * 松开刷新
     * @param headerHeight header高度
     * @param maxDragHeight 最大拖动高度
     */
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);

    /**
     * 刷新开始动画
     * @param headerHeight header高度
     * @param maxDragHeight 最大拖动高度
     */
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight);

    /**
     * 刷新完成后
     * @param success 刷新结果为成功或者失败
     */
    public void onHeaderFinish(RefreshHeader header, boolean success);

    /**
     * Footer counterpart of onHeaderMoving, with the same parameter meanings: percent is the drag
     * percentage, offset the drag distance, and maxDragHeight the largest allowed drag.
     */
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    /**
     * 松开刷新
     * @param footerHeight footer高度
     * @param maxDragHeight 最大拖动高度
     */
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);

    /**
     * 刷新开始动画
     * @param footerHeight footerHeight高度
     * @param maxDragHeight 最大拖动高度
     */
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight);

    /**
     * 刷新完成后
     */
    public void onFooterFinish(RefreshFooter footer, boolean success);
}
