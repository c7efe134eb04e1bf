/*
 * A FrameLayout that builds its child view tree from a JSON template, binds a JSON data object
 * onto that tree, and sends UI events to a named script function through a shared script engine.
 * The constructor assigns an id and main-thread handler, starts template parsing and, when a
 * script name is given, sets an initial SingleScript as currentTask and requests an engine for the
 * channel. Parsing reports back through a callback, and the build is posted to the main looper.
 * Only after a successful build is ready set, stored data bound and tasks dispatched. Events enter
 * pendingQueue through queueEvent, and dispatchTask runs currentTask first, then queue entries one
 * at a time, each onDone starting the next.
 */
package online.talberex.dynamicviewlib.view;

import app.bridge.FunctionTask;
import app.bridge.ScriptEngine;
import app.bridge.ScriptManager;
import app.bridge.ScriptRegistry;
import app.bridge.ScriptTask;
import app.bridge.SingleScript;
import app.layout.GsonHolder;
import layout.Logger;
import layout.ResourceHelper;
import app.layout.ViewStyler;
import app.builder.ViewBuilder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import online.talberex.dynamicviewlib.data.JsonParseManager;
import online.talberex.dynamicviewlib.data.ViewJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicView extends FrameLayout implements ScriptRegistry.Module {

    public static final String LOG_TAG = String.format("%s%s", "KING_", DynamicView.class.getSimpleName());
    /**
     * Shared by every instance and pre-incremented in initUniqueId, so the first id handed out is
     * "dv_2".
     */
    public static long idCounter = 1L;

    /**
     * Resolved once at class initialisation through the library singleton's context; bindViewData
     * reads this tag to find the ViewJson attached to a built view.
     */
    public static final int dataTagId = ResourceHelper.getId(app.dynamic.DynamicViewBuilder.getInstance().getContext(), "id", "dv_data_tag");
    public static final int viewTagId = ResourceHelper.getId(app.dynamic.DynamicViewBuilder.getInstance().getContext(), "id", "dv_view_tag");

    public String uniqueId;
    public DataChangeCallback dataChangeCallback;
    public OnRouterCallback routerCallback;
    public JSONObject jsonData;
    public Handler mainHandler;

    public ViewJson viewJson;
    public OnRootLongClickListener rootLongClickListener;
    public ScriptEngine scriptEngine;
    /**
     * Holds the initial script set by the constructor; dispatchTask runs it ahead of any queued
     * event and its onDone sets it back to null.
     */
    public ScriptTask currentTask = null;

    /**
     * Head of the list is the running or next task; it stays in the list while running and is
     * removed only in its onDone, which keeps tasks strictly one at a time.
     */
    public final List<ScriptTask> pendingQueue = new ArrayList<>();

    /**
     * Set by the attach and detach callbacks; loadTemplate does nothing once the view has been
     * detached.
     */
    public boolean detached = false;
    /**
     * Becomes true only after the template built without an exception; until then bindJson just
     * stores the data.
     */
    public boolean ready = false;
    /**
     * Reused buffer: collectData clears it on every call and returns this same map, so earlier
     * results change when it is called again.
     */
    public final HashMap<String, Object> viewDataMap = new HashMap<>();

    public String templateId;
    public String scriptName;

    @Nullable
    public String getExtValue() {
        // Null when no ext key is configured or no data is bound; a missing key in the data gives
        // the empty string from optString.
        if (viewJson == null || jsonData == null || TextUtils.isEmpty(viewJson.extKey)) return null;
        return jsonData.optString(viewJson.extKey);
    }

    public OnRouterCallback getOnRouterCallback() {
        return routerCallback;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Every script call receives three arguments: this view's uniqueId, the data string and a
     * snapshot of the inputs gathered from the child views. For example fireEvent("onTap") with
     * jsonData {"a":1} passes ("dv_2", "{\"a\":1}", map).
     */
    public final void queueEvent(String functionName, String data) {
        List<Object> args = new ArrayList<>();
        args.add(uniqueId);
        args.add(data);
        args.add(collectData());
        FunctionTask fnTask = new FunctionTask(scriptName, functionName, args);
        // Only one task per name stays queued, so a burst of the same event runs once with the
        // newest arguments. A task already running stays, and the new one waits behind it.
        Iterator<ScriptTask> it = pendingQueue.iterator();
        while (it.hasNext()) {
            ScriptTask task = it.next();
            if (TextUtils.equals(task.getTaskName(), fnTask.getTaskName()) && !task.running) it.remove();
        }
        pendingQueue.add(fnTask);
        // Tries to start at once; dispatchTask is a no-op while the engine is null, the template
        // is unparsed or the head task is running.
        dispatchTask(scriptEngine);
    }

    /**
     * Malformed JSON is printed and ignored, leaving the previous jsonData in place.
     */
    public void bindJsonString(String json) {
        try {
            bindJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindJson(JSONObject dataJson) {
        // Stored before the ready check so the build step in loadTemplate can bind it once the
        // tree exists.
        this.jsonData = dataJson;
        if (!ready) return;
        // The marker key is removed from the caller's object before firing, so the script receives
        // the data without it and the tree is not bound directly on this call.
        String fn = dataJson.optString("jsBindFunctionName");
        if (!TextUtils.isEmpty(fn)) {
            dataJson.remove("jsBindFunctionName");
            this.fireEvent(fn);
        } else {
            // The template root is the single child added by buildView, so binding starts there.
            this.bindViewData(this.getChildAt(0), dataJson);
        }
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // Registers the module under uniqueId on each attach; dispatchTask registers again before
        // each queued task.
        ScriptRegistry.getInstance().register(uniqueId, this);
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
        ScriptRegistry.getInstance().unregister(uniqueId);
    }

    /**
     * Creates the view, adds it to rootView, wires onClick to a script event, styles it and
     * recurses into box children. Boxes with dataFor skip their static children because
     * bindViewData builds one nested DynamicView per array item from the first child template.
     */
    public void buildView(ViewGroup rootView, final ViewJson viewJson) {
        View view = app.dynamic.DynamicViewBuilder.getInstance().createView(getContext(), viewJson);
        if (view == null) return;
        rootView.addView(view);
        final String onClick = viewJson.onClick;
        if (onClick != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicView.this.fireEvent(onClick);
                }
            });
        }

        ViewStyler.applyStyle(view, viewJson);

        if ("box".equals(viewJson.type) && viewJson.child != null && viewJson.dataFor == null) {
            for (ViewJson childJson : viewJson.child) {
                this.buildView((ViewGroup) view, childJson);
            }
        }
    }

    /**
     * Depth-first over the whole subtree; a view that is both a ViewBuilder and a ViewGroup adds
     * its own data before its descendants', and later keys overwrite earlier ones through putAll.
     */
    public final void collectViewData(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewBuilder) {
                HashMap<String, Object> data = ((ViewBuilder) view).getViewData();
                if (data != null) viewDataMap.putAll(data);
            }
            if (view instanceof ViewGroup) collectViewData((ViewGroup) view);
        }
    }

    public void fireEvent(String functionName) {
        queueEvent(functionName, jsonData == null ? "" : jsonData.toString());
    }

    /**
     * Returns null before a template has been parsed; with no root child the cast passes null,
     * collectViewData returns at once and the map comes back empty.
     */
    public HashMap<String, Object> collectData() {
        if (viewJson == null) return null;
        viewDataMap.clear();
        View rootView = this.getChildAt(0);
        collectViewData((ViewGroup) rootView);
        return viewDataMap;
    }

    public void setDataChangeCallback(DataChangeCallback dataChangeCallback) {
        this.dataChangeCallback = dataChangeCallback;
    }

    public void setOnRootLongClickListener(OnRootLongClickListener rootLongClickListener) {
        this.rootLongClickListener = rootLongClickListener;
    }

    public void setOnRouterCallback(OnRouterCallback onRouterCallback) {
        this.routerCallback = onRouterCallback;
    }

    /**
     * The initial script has priority: if it has not started it runs and this call returns, and
     * its onDone clears it and dispatches again.
     */
    public final void dispatchTask(final ScriptEngine engine) {
        if (engine == null) return;
        if (currentTask != null && !currentTask.running) {
            currentTask.run(engine, new ScriptTask.Callback() {
                @Override
                public void onDone() {
                    currentTask = null;
                    dispatchTask(engine);
                }
            });
            return;
        }
        // Events queued before the template is parsed wait here; loadTemplate calls dispatchTask
        // again after building.
        if (pendingQueue == null || pendingQueue.size() <= 0 || viewJson == null) return;
        final ScriptTask first = pendingQueue.get(0);
        if (first.running) return;
        ScriptRegistry.getInstance().register(uniqueId, this);
        first.run(engine, new ScriptTask.Callback() {
            @Override
            public void onDone() {
                pendingQueue.remove(first);
                dispatchTask(engine);
            }
        });
    }

    /**
     * Must run before loadTemplate, since postToMain relies on mainHandler being set.
     */
    public final void initUniqueId() {
        uniqueId = "dv_" + (++idCounter);
        this.setTag(viewTagId, uniqueId);
        mainHandler = new Handler(getContext().getMainLooper());
    }

    /**
     * An empty template replaces the content with the unsupported view and drops all queued
     * events, which then never run; ready stays false.
     */
    public final void loadTemplate(String json) {
        if (detached) return;
        if (TextUtils.isEmpty(json)) {
            Logger.e(LOG_TAG, String.format("模板:%s未找到", templateId));
            this.removeAllViews();
            View view = app.dynamic.DynamicViewBuilder.getInstance().createUnSupportedView(getContext());
            if (view != null) this.addView(view);
            pendingQueue.clear();
            return;
        }
        final long startTime = System.currentTimeMillis();
        // The parse result is handed back through this callback, and the build itself is posted to
        // the main looper because it touches views.
        JsonParseManager.getInstance().doJsonParse(json, ViewJson.class, new JsonParseManager.IJsonParseCallback<ViewJson>() {
            @Override
            public void onResult(final ViewJson result) {
                Logger.d(DynamicView.getLogTag(), "init 解析：" + (System.currentTimeMillis() - startTime));
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        long buildStartTime = System.currentTimeMillis();
                        boolean success = false;
                        // Assigned even when null; a null viewJson keeps dispatchTask from
                        // starting queued events.
                        viewJson = result;
                        if (result == null) {
                            Logger.e(DynamicView.getLogTag(), String.format("[%s]模板异常", templateId));
                        } else {
                            try {
                                DynamicView.this.buildView(DynamicView.this, result);
                                // The listener is read when this posted build runs, so one set
                                // after the build is never attached to the root.
                                if (DynamicView.this.getChildCount() > 0 && rootLongClickListener != null) {
                                    DynamicView.this.getChildAt(0).setOnLongClickListener(new OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            rootLongClickListener.onRootLongClick(view.getContext());
                                            return true;
                                        }
                                    });
                                }
                                success = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // After a failed build ready stays false, so stored data is not bound
                            // and this step does not dispatch.
                            if (!success) return;
                            Logger.d(DynamicView.getLogTag(), "init 主线程耗时：" + (System.currentTimeMillis() - buildStartTime));
                            ready = true;
                            // Data is bound before dispatch, so scripts started here see a
                            // populated tree through collectData.
                            if (jsonData != null) bindJson(jsonData);
                            dispatchTask(scriptEngine);
                        }
                    }
                });
            }
        });
    }

    // Keys may be plain, "{{a.b}}" or "${a.b}"; dotted paths walk nested objects.
    public final String resolveValue(JSONObject data, String key, View view) {
        // A null key gives content views such as images and text an empty string, while any other
        // view receives the whole object as text.
        if (data == null) return "";
        if (key == null) {
            return (view instanceof DynamicImageView || view instanceof DynamicTextView || view instanceof DynamicPlaceHolderView) ? "" : data.toString();
        }
        // Example: "{{user.name}}" with {"user":{"name":"Ann"}} is trimmed to "user.name", walks
        // into the user object and returns "Ann"; a missing or non-object intermediate segment
        // logs and returns "".
        if (key.startsWith("{{") && key.endsWith("}}")) {
            key = key.substring(2, key.length() - 2);
            String[] keyArray = key.split("\\.");
            if (keyArray.length == 1) return data.optString(keyArray[0]);
            JSONObject target = data;
            for (int i = 0; i < keyArray.length; i++) {
                if (i == keyArray.length - 1) return target.optString(keyArray[i]);
                target = target.optJSONObject(keyArray[i]);
                if (target == null) {
                    Logger.e(LOG_TAG, String.format("[%s]数据异常", key));
                    return "";
                }
            }
        }
        if (key.startsWith("${") && key.endsWith("}")) {
            key = key.substring(2, key.length() - 1);
            String[] keyArray = key.split("\\.");
            if (keyArray.length == 1) return data.optString(keyArray[0]);
            JSONObject target = data;
            for (int i = 0; i < keyArray.length; i++) {
                if (i == keyArray.length - 1) return target.optString(keyArray[i]);
                target = target.optJSONObject(keyArray[i]);
                if (target == null) {
                    Logger.e(LOG_TAG, String.format("[%s]数据异常", key));
                    return "";
                }
            }
        }
        // Keys that match neither pattern, such as "title", are read directly from the top level.
        return data.optString(key);
    }

    /**
     * Requires initUniqueId to have run first, since mainHandler is created there.
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public final void bindViewData(View view, final JSONObject data) {
        if (data == null) return;

        // A nested DynamicView takes the whole data object and binds its own tree; other
        // ViewBuilders are bound according to their tagged ViewJson.
        if (view instanceof ViewBuilder || view instanceof DynamicView) {
            if (view instanceof DynamicView) {
                ((DynamicView) view).bindJson(data);
                return;
            }
            Object tagJson = view.getTag(dataTagId);
            ViewJson currentJson = tagJson instanceof ViewJson ? (ViewJson) tagJson : null;
            if (currentJson != null) {
                applyConditions(view, currentJson, data);
                // Hidden views skip data and router binding, but a later bind can show them again
                // because applyConditions resets visibility first.
                if (view.getVisibility() != View.VISIBLE) return;
                if (!TextUtils.isEmpty(currentJson.dataKey))
                    ((ViewBuilder) view).setData(resolveValue(data, currentJson.dataKey, view));
                if (!TextUtils.isEmpty(currentJson.routerKey)) {
                    // The router value is read with a plain key lookup, not through the
                    // placeholder syntax used for dataKey.
                    final String routerValue = data.optString(currentJson.routerKey);
                    final String routerKey = currentJson.routerKey;
                    if (!TextUtils.isEmpty(routerValue)) {
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                app.dynamic.DynamicViewBuilder.getInstance().executeRouter(v.getContext(), data, routerKey, routerValue);
                                if (routerCallback != null) {
                                    routerCallback.onRouterEvent(v.getContext(), routerValue);
                                } else {
                                    // Without its own callback the click walks up every ancestor
                                    // and calls each DynamicView's non-null callback, not only the
                                    // nearest one.
                                    ViewParent parent = v.getParent();
                                    while (parent != null) {
                                        if (parent instanceof DynamicView) {
                                            OnRouterCallback cb = ((DynamicView) parent).getOnRouterCallback();
                                            if (cb != null) cb.onRouterEvent(v.getContext(), routerValue);
                                        }
                                        parent = parent.getParent();
                                    }
                                }
                            }
                        });
                    }
                }
            }

            if (view instanceof DynamicBoxView || view instanceof DynamicBoxWithBgView) {
                if (currentJson != null && view instanceof DynamicBoxWithBgView) {
                    if (!TextUtils.isEmpty(currentJson.bgImgDataKey))
                        ((DynamicBoxWithBgView) view).setData(resolveValue(data, currentJson.bgImgDataKey, view));
                }
                // Repeated rendering: each item of the dataFor array is bound to one child of the
                // container, the inner box for a background box or the view itself otherwise.
                if (currentJson != null && !TextUtils.isEmpty(currentJson.dataFor) && currentJson.child != null) {
                    JSONArray jsonArray = data.optJSONArray(currentJson.dataFor);
                    boolean repeatRender = true;
                    ViewGroup container = view instanceof DynamicBoxWithBgView ? ((DynamicBoxWithBgView) view).getBox() : (ViewGroup) view;
                    // Children are reused only when the array length equals the current child
                    // count: 3 items and 3 children rebind in place, while 4 items trigger a full
                    // rebuild.
                    if (jsonArray != null && jsonArray.length() == container.getChildCount()) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemData = jsonArray.optJSONObject(i);
                            bindViewData(container.getChildAt(i), itemData);
                        }
                        repeatRender = false;
                    }
                    if (repeatRender) {
                        container.removeAllViews();
                        if (jsonArray != null) {
                            ViewJson childTemplate = currentJson.child.get(0);
                            // With a cap, 2 and 5 items give 2 children; without one, length + 1
                            // iterations run and the extra index yields a null item that is
                            // skipped. Non-object items are also skipped, so a capped or skipped
                            // list never matches the child count and is rebuilt on every bind.
                            int totalCount = currentJson.dataForMax > 0 ? Math.min(currentJson.dataForMax, jsonArray.length()) : jsonArray.length() + 1;
                            for (int i = 0; i < totalCount; i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                if (item == null) continue;
                                // Each item becomes its own DynamicView built from the serialised
                                // child template under the id "for" plus its index; its template
                                // is parsed through the same callback path, so bindJson here
                                // stores the item until that child's build completes.
                                DynamicView child = new DynamicViewBuilder(view.getContext(), "for" + i)
                                        .setJson(GsonHolder.gson.toJson(childTemplate))
                                        .build();
                                container.addView(child);
                                child.bindJson(item);
                            }
                        }
                    }
                } else {
                    // Plain boxes pass the same data object down to each of their children.
                    for (int i = 0, n = ((ViewGroup) view).getChildCount(); i < n; i++) {
                        bindViewData(((ViewGroup) view).getChildAt(i), data);
                    }
                }
            }
        }
    }

    /**
     * Visibility rules run in order and each later check is skipped once the view is GONE. notNull
     * decides VISIBLE or GONE, "key==value" compares strings, "key<n" hides values below n and
     * "key>n" hides values above n. A malformed expression returns early and leaves later checks
     * unapplied.
     */
    public final void applyConditions(View view, ViewJson bean, JSONObject data) {
        String notNullKey = bean.notNull;
        if (!TextUtils.isEmpty(notNullKey)) {
            if (data.isNull(notNullKey) || TextUtils.isEmpty(data.optString(notNullKey))) view.setVisibility(View.GONE);
            else view.setVisibility(View.VISIBLE);
        } else view.setVisibility(View.VISIBLE);

        if (view.getVisibility() == View.GONE) return;

        String eqExpr = bean.eq;
        if (!TextUtils.isEmpty(eqExpr)) {
            // Example: "status==1" with {"status":1} compares "1" to "1" and keeps the view
            // visible.
            String[] parts = eqExpr.split("==");
            if (parts.length != 2) return;
            if (!TextUtils.equals(data.optString(parts[0]), parts[1])) view.setVisibility(View.GONE);
        }

        if (view.getVisibility() == View.GONE) return;

        String ltExpr = bean.lt;
        if (!TextUtils.isEmpty(ltExpr)) {
            String[] parts = ltExpr.split("<");
            if (parts.length != 2) return;
            double threshold = 0;
            try { threshold = Double.parseDouble(parts[1]); } catch (NumberFormatException e) { e.printStackTrace(); }
            // An unparsable threshold stays 0; a missing key gives NaN from optDouble, and NaN
            // comparisons are false, so a missing value never hides the view here.
            if (data.optDouble(parts[0]) < threshold) view.setVisibility(View.GONE);
        }

        if (view.getVisibility() == View.GONE) return;

        String gtExpr = bean.gt;
        if (!TextUtils.isEmpty(gtExpr)) {
            String[] parts = gtExpr.split(">");
            if (parts.length != 2) return;
            double threshold = 0;
            try { threshold = Double.parseDouble(parts[1]); } catch (NumberFormatException e) { e.printStackTrace(); }
            if (data.optDouble(parts[0]) > threshold) view.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the id and handler must exist before loadTemplate, and the channel defaults
     * to "dynamicViewTn" when none is given.
     */
    public DynamicView(Context context, DynamicViewBuilder builder) {
        super(context);
        initUniqueId();
        String templateId = builder.id;
        String scriptName = builder.name;
        String channelName = TextUtils.isEmpty(builder.channel) ? "dynamicViewTn" : builder.channel;
        this.templateId = templateId;
        // A template string set on the builder takes precedence over looking one up by id.
        loadTemplate(TextUtils.isEmpty(builder.json) ? app.dynamic.DynamicViewBuilder.getInstance().getTemplate(templateId) : builder.json);
        if (scriptName != null) {
            this.scriptName = scriptName;
            ScriptManager.getInstance().getOrCreateEngine(channelName, new ScriptEngine.InitCallback() {
                @Override
                public void onInit(ScriptEngine engine) {
                    scriptEngine = engine;
                    dispatchTask(engine);
                }
            });
            currentTask = new SingleScript(scriptName, builder.extra);
            // scriptEngine is still null here unless onInit has already run, in which case
            // dispatchTask returns at once. The onInit callback starts dispatch once the engine
            // exists.
            dispatchTask(scriptEngine);
        }
    }

    /**
     * No methods; the instance is only stored by its setter.
     */
    public interface DataChangeCallback { }
    public interface OnRouterCallback { void onRouterEvent(Context context, String router); }
    public interface OnRootLongClickListener { void onRootLongClick(Context context); }

    /**
     * The id selects the template, the name enables scripting, and the channel picks which shared
     * engine to use; extra is passed to the initial script.
     */
    public static class DynamicViewBuilder {
        public String name, extra, channel, json;
        public final Context context;
        public final String id;

        public DynamicViewBuilder(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        public DynamicView build() { return new DynamicView(context, this); }
        public DynamicViewBuilder setName(String name) { this.name = name; return this; }
        public DynamicViewBuilder setJson(String json) { this.json = json; return this; }
    }

    public static String getLogTag() { return LOG_TAG; }
}
