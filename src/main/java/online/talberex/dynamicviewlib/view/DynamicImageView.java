/*
 * Shows an image from a template node. It picks the scale type, then loads src through the global
 * DynamicViewBuilder callback. setData replaces the source later, and loading is skipped when the
 * URL equals the last one.
 */
package online.talberex.dynamicviewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.builder.ViewBuilder;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

import app.dynamic.DynamicViewBuilder;

@SuppressLint("AppCompatCustomView")
public class DynamicImageView extends ImageView implements ViewBuilder<ImageView> {
    public String src;
    public ViewJson viewJson;


    @Override
    public HashMap<String, Object> getViewData() {
        return null;
    }

    public DynamicImageView(Context context) {
        super(context);
    }

    @Override
    public ImageView buildDynamicView(ViewJson json) {
        if (json == null) {
            return this;
        }

        this.viewJson = json;

        // Only the exact string centerCrop crops. Everything else, including the field default
        // fixXY, stretches with FIT_XY.
        if (TextUtils.equals("centerCrop", json.scaleType)) {
            setScaleType(ScaleType.CENTER_CROP);
        } else {
            setScaleType(ScaleType.FIT_XY);
        }

        if (!TextUtils.isEmpty(json.src)) {
            setSrc(json.src);
        }

        return this;
    }

    public final void setSrc(String src) {
        if (TextUtils.equals(this.src, src)) {
            return;
        }
        this.src = src;
        // An empty src is stored but loads nothing, so the previous image stays on screen.
        if (!TextUtils.isEmpty(src)) {
            DynamicViewBuilder.DynamicCallback callback = DynamicViewBuilder.getInstance().getCallback();
            if (callback != null) {
                // viewJson is read for the radius, so buildDynamicView must run before setData.
                callback.loadImage(this, src, viewJson.getRadius(), 0, 0);
            }
        }

    }

    @Override
    public void setData(String data) {
        setSrc(data);
    }

}
