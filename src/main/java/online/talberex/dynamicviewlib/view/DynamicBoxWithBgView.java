/*
 * Stacks a full-size ImageView behind a DynamicBoxView in a FrameLayout so a flex box can have an
 * image background. buildDynamicView configures the inner box from the node and loads the
 * background through the global DynamicViewBuilder callback. setData later swaps the image URL.
 * Children added through the one-argument addView go into the inner box.
 */
package online.talberex.dynamicviewlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.builder.ViewBuilder;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

import app.dynamic.DynamicViewBuilder;

public class DynamicBoxWithBgView extends FrameLayout implements ViewBuilder<FrameLayout> {

    public DynamicBoxView box;
    public ImageView backgroundView;
    public ViewJson viewJson;
    /**
     * Last URL given to setBackgroundImage. It starts null, so a first call with null or without a
     * change returns at once.
     */
    public String imageUrl;

    public DynamicBoxWithBgView(Context context) {
        super(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        box = new DynamicBoxView(context);

        // Both layers fill the frame. The image is added first, so it draws beneath the box.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(backgroundView, layoutParams);
        super.addView(box, layoutParams);
    }

    @Override
    public FrameLayout buildDynamicView(ViewJson json) {
        if (json == null) {
            return this;
        }
        this.viewJson = json;
        box.buildDynamicView(json);

        DynamicViewBuilder.DynamicCallback callback = DynamicViewBuilder.getInstance().getCallback();

        if (callback != null) {
            // Passing the node's radius rounds the image's corners to match the box. With no
            // callback registered, no image loads.
            callback.loadImage(this.backgroundView, json.backgroundImage, json.getRadius(), 0, 0);
        }
        return this;
    }

    /**
     * Only this one-argument overload is redirected. Other addView overloads still add to the
     * frame itself.
     */
    @Override
    public void addView(View child) {
        box.addView(child);
    }

    public final void setBackgroundImage(String backgroundImage) {
        // An unchanged URL skips reloading on rebind. An empty URL shows the template's
        // background again.
        if (TextUtils.equals(imageUrl, backgroundImage)) {
            return;
        }
        imageUrl = backgroundImage;
        DynamicViewBuilder.DynamicCallback callback = DynamicViewBuilder.getInstance().getCallback();
        if (callback != null) {
            // viewJson is read here, so buildDynamicView must have run first. An empty URL loads the
            // template's own background, none when it has no image.
            callback.loadImage(this.backgroundView, TextUtils.isEmpty(backgroundImage) ? viewJson.backgroundImage : backgroundImage, viewJson.getRadius(), 0, 0);
        }

    }


    @Override
    public void setData(String data) {
        setBackgroundImage(data);
    }

    public FlexboxLayout getBox() {
        return box;
    }

    @Override
    public HashMap<String, Object> getViewData() {
        return null;
    }
}
