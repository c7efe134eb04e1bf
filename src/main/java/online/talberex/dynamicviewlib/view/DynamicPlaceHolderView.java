/*
 * An empty View that stands in for a template node. It keeps the node but applies no style and
 * ignores data.
 */
package online.talberex.dynamicviewlib.view;

import android.content.Context;
import android.view.View;

import app.builder.ViewBuilder;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

public class DynamicPlaceHolderView extends View implements ViewBuilder<View> {

    public ViewJson viewJson;

    public DynamicPlaceHolderView(Context context) {
        super(context);
    }

    @Override
    public View buildDynamicView(ViewJson json) {
        // Unlike the other builders, a null node is stored here rather than skipped.
        this.viewJson = json;
        return this;
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public HashMap<String, Object> getViewData() {
        return null;
    }
}
