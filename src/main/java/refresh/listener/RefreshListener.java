/*
 * Callback for a pull-down refresh, passed the layout that raised it.
 */
package refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshListener {
    public void onRefresh(@NonNull RefreshLayout refreshLayout);
}
