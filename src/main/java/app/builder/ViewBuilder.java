package app.builder;

import android.view.View;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

/**
 * A view that builds itself from a ViewJson node, takes its bound value as a string and reports the
 * values it holds (keyed by valueKey) for script events.
 */
public interface ViewBuilder<T extends View> {

    T buildDynamicView(ViewJson json);

    void setData(String data);

    /**
     * Null when the view holds no value to report.
     */
    HashMap<String, Object> getViewData();
}
