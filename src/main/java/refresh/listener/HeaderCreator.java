/*
 * Creates the pull-down refresh header for a given refresh layout and context; must not return
 * null.
 */
package refresh.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface HeaderCreator {
    /**
     * 创建 下拉刷新Header
     */
    @NonNull
    RefreshHeader createHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
