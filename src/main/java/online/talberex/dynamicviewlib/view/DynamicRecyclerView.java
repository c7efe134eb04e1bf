/*
 * Builds a list whose first child node is the item template and fills it from a JSON array given
 * to setData. buildDynamicView chooses a linear or grid layout manager from outward and installs
 * an adapter holding an empty array. Each item view is a DynamicView built from the template
 * serialized back to JSON, and each bind passes that position's JSON object to it.
 */
package online.talberex.dynamicviewlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.GsonHolder;

import app.builder.ViewBuilder;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRecyclerView extends RecyclerView implements ViewBuilder<RecyclerView> {
    public DynamicRecyclerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView buildDynamicView(ViewJson json) {
        // Only child.get(0) is used, as the template for every item. Later entries are ignored, and
        // an empty child list builds nothing.
        if (json != null && json.child != null && !json.child.isEmpty()) {

            if (TextUtils.equals("linear", json.outward)) {
                int orientation = RecyclerView.HORIZONTAL;
                // Only "column" scrolls vertically. A null or any other orientation scrolls
                // horizontally.
                if (TextUtils.equals(json.orientation, "column")) {
                    orientation = RecyclerView.VERTICAL;
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), orientation, false);
                setLayoutManager(linearLayoutManager);
            } else if (TextUtils.equals("grid", json.outward)) {
                // Spans of zero or less are changed to 1 in the node itself, because
                // GridLayoutManager rejects a span count below one.
                if (json.column <= 0) {
                    json.column = 1;
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), json.column);
                setLayoutManager(gridLayoutManager);
            }
            // The list fills its parent's width and wraps its items' height.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CommonRecyclerViewAdapter adapter = new CommonRecyclerViewAdapter(getContext(), json.child.get(0), new JSONArray());
            setAdapter(adapter);
        }
        return this;
    }

    @Override
    public void setData(String data) {
        try {
            // Null or empty data clears the list. Malformed JSON is printed and the old items
            // stay.
            JSONArray array = TextUtils.isEmpty(data) ? new JSONArray() : new JSONArray(data);
            Adapter adapter = getAdapter();
            // Without this adapter, as when the node had no child, the data is dropped.
            if (adapter instanceof CommonRecyclerViewAdapter) {
                ((CommonRecyclerViewAdapter) adapter).updateData(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public HashMap<String, Object> getViewData() {
        return null;
    }

    public static class CommonRecyclerViewAdapter extends Adapter<DynamicRecyclerView.ItemViewHolder> {

        public ViewJson viewJson;
        public Context context;
        /**
         * The array is held as given. updateData replaces it with a new one.
         */
        public JSONArray items;

        public CommonRecyclerViewAdapter(Context context, ViewJson json, JSONArray array) {
            this.viewJson = json;
            this.context = context;
            this.items = array;
        }

        @Override
        public void onBindViewHolder(@NonNull DynamicRecyclerView.ItemViewHolder holder, int position) {
            View v = holder.itemView;
            if (v instanceof DynamicView) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed on to bindJson.
                JSONObject option = items.optJSONObject(position);
                ((DynamicView) v).bindJson(option);
            }
        }

        @NonNull
        @Override
        public DynamicRecyclerView.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // getItemViewType is not overridden, so viewType is 0 and every item gets the key
            // "list0". The template is serialized again for each new holder.
            FrameLayout itemView = new DynamicView.DynamicViewBuilder(context, "list" + viewType)
                    .setJson(GsonHolder.gson.toJson(this.viewJson))
                    .build();

            // Inside this RecyclerView subclass, LayoutParams resolves to
            // RecyclerView.LayoutParams.
            itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The item's template is built later, often after the list has measured it empty (a
            // list stretched by its box then holds none); its built view lays the list out again.
            itemView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    viewGroup.requestLayout();
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            return new DynamicRecyclerView.ItemViewHolder(itemView);
        }

        public void updateData(JSONArray items) {
            this.items = items;
            // Rebinds every visible item from the new array.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.length();
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
