package refresh.listener;

import androidx.annotation.NonNull;

import refresh.api.RefreshLayout;

public interface LoadMoreListener {
    /**
     * Called to start loading more, with the non-null layout that asked for it.
     */
    public void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
