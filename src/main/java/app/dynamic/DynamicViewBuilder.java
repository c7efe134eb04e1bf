/*
 * Builds Android views from parsed ViewJson descriptions through one shared instance, choosing a
 * library view class by the description's type string and tagging each result with its ViewJson. A
 * templateId takes priority over the type. Types not handled here go to the registered
 * DynamicCallback, which also supplies scripts, templates, custom methods, routing and the
 * unsupported-type view. With no callback set, the delegating methods do nothing or return null.
 */
package app.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.bridge.NamedScriptTask;
import app.builder.ViewBuilder;
import online.talberex.dynamicviewlib.data.ViewJson;
import online.talberex.dynamicviewlib.view.DynamicBoxView;
import online.talberex.dynamicviewlib.view.DynamicBoxWithBgView;
import online.talberex.dynamicviewlib.view.DynamicImageView;
import online.talberex.dynamicviewlib.view.DynamicPlaceHolderView;
import online.talberex.dynamicviewlib.view.DynamicRecyclerView;
import online.talberex.dynamicviewlib.view.DynamicTextView;
import online.talberex.dynamicviewlib.view.DynamicView;

import org.json.JSONObject;

public class DynamicViewBuilder {

    /**
     * Every delegating method checks this for null first, so it must be set before createView can
     * handle custom types or produce the unsupported view.
     */
    public DynamicCallback callback;

    // lazy Holder
    public static class  SingletonHolder {
        public static DynamicViewBuilder INSTANCE = new DynamicViewBuilder();
        public static DynamicViewBuilder getInstance() {
            return INSTANCE;
        }
    }

    public static DynamicViewBuilder getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Stored for getContext only; createView and the other methods use the Context passed to them,
     * not this field.
     */
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the type is unknown and no callback is set, because createUnSupportedView
     * then has nothing to delegate to.
     */
    public View createView(Context context, ViewJson viewJson) {
        // Checked before the type, so a description with both a templateId and a type such as
        // "text" becomes a template-backed view and the type is ignored.
        if (viewJson.templateId != null) {
            // This path does not set the dataTagId tag, unlike every type-based branch below.
            return new DynamicView.DynamicViewBuilder(context, viewJson.templateId).setName(viewJson.jsId).build();
        }
        if (TextUtils.equals(viewJson.type, "box")) {
            // A background in either backgroundImage or bgImgDataKey selects DynamicBoxWithBgView;
            // only when both are empty does the plain box view get built.
            if (TextUtils.isEmpty(viewJson.backgroundImage) && TextUtils.isEmpty(viewJson.bgImgDataKey)) {
                DynamicBoxView dynamicBoxView = new DynamicBoxView(context);
                View view = dynamicBoxView.buildDynamicView(viewJson);
                view.setTag(DynamicView.dataTagId, viewJson);
                return view;
            } else {
                DynamicBoxWithBgView dynamicBoxWithBgView = new DynamicBoxWithBgView(context);
                View view = dynamicBoxWithBgView.buildDynamicView(viewJson);
                view.setTag(DynamicView.dataTagId, viewJson);
                return view;
            }
        } else if (TextUtils.equals(viewJson.type, "list")) {
            DynamicRecyclerView dynamicRecyclerView = new DynamicRecyclerView(context);
            View view = dynamicRecyclerView.buildDynamicView(viewJson);
            view.setTag(DynamicView.dataTagId, viewJson);
            return view;
        }else if (TextUtils.equals(viewJson.type, "text")) {
            DynamicTextView dynamicTextView = new DynamicTextView(context);
            View view = dynamicTextView.buildDynamicView(viewJson);
            view.setTag(DynamicView.dataTagId, viewJson);
            return view;
        }else if (TextUtils.equals(viewJson.type, "placeHolder")) {
            DynamicPlaceHolderView dynamicPlaceHolderView = new DynamicPlaceHolderView(context);
            View view = dynamicPlaceHolderView.buildDynamicView(viewJson);
            view.setTag(DynamicView.dataTagId, viewJson);
            return view;
        }else if (TextUtils.equals(viewJson.type, "image")) {
            DynamicImageView dynamicImageView = new DynamicImageView(context);
            View view = dynamicImageView.buildDynamicView(viewJson);
            view.setTag(DynamicView.dataTagId, viewJson);
            return view;
        }
        // Reached only for types that match none of the five built-in names; a null builder from
        // the callback falls through to the unsupported view.
        if (callback != null) {
            ViewBuilder builder = callback.onCreateDynamicView(context, viewJson.type, viewJson.jsId);
            if (builder != null) {
                View view = builder.buildDynamicView(viewJson);
                view.setTag(DynamicView.dataTagId, viewJson);
                return view;
            }
        }
        return createUnSupportedView(context);

    }

    public void executeRouter(Context context, JSONObject dataObj, String route, String param) {
        if (callback != null) {
            callback.executeRouter(context, dataObj, route, param);
        }
    }

    public View createUnSupportedView(Context context) {
        if (callback != null) {
            return callback.genUnSupportView(context);
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public List<NamedScriptTask> getCustomJavaMethodList() {
        if (callback != null) {
            return callback.getCustomJavaMethodList();
        }
        return null;
    }

    public DynamicCallback getCallback() {
        return callback;
    }

    public String getJs(String  templateId) {
        if (callback != null) {
            return callback.getJs(templateId);
        }
        return null;
    }

    public String getTemplate(String  templateId) {
        if (callback != null) {
            return callback.getTemplate(templateId);
        }
        return null;
    }

    public void setCallback(DynamicCallback callback) {
        this.callback = callback;
    }

    public abstract static class DynamicCallback {
        /**
         * May return null to decline a type, in which case createView asks genUnSupportView
         * instead.
         */
        public abstract ViewBuilder<? extends View> onCreateDynamicView(Context context, String type, String id);
        public abstract String getJs(String templateId);
        public abstract String getTemplate(String templateId);
        public abstract View genUnSupportView(Context context);
        public abstract List<NamedScriptTask> getCustomJavaMethodList();
        public abstract void executeRouter(Context context, JSONObject dataObj, String route, String param);
        public abstract void loadImage(ImageView imageView, String data, int[] stretch, int placeHolderResId, int errorResId);
    }
}
