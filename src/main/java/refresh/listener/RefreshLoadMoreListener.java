package refresh.listener;

/**
 * Refresh and load-more callbacks together, for a listener that handles both.
 */
public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener {
}
