/*
 * Receives the footer's load-more state as two separate flags.
 */
package refresh.listener;

public interface FooterStateListener {
    public void onFooterStateChanged(boolean isLoadingMore, boolean noMoreData);
}
