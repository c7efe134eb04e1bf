/*
 * Callback for a load-more request, passed the layout that raised it.
 */
package refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface LoadMoreListener {
    public void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
