/*
 * Turns a template node's flex settings into FlexboxLayout configuration. buildDynamicView stores
 * the node, then each apply method reads one string field from it and maps it to the flexbox
 * library's constant. A value that none of the cases lists falls back to the same default as the
 * field's initial value. setData and getViewData do nothing, so the box carries no bound data of
 * its own. The apply methods read viewJson, so buildDynamicView must set it before they run.
 */
package online.talberex.dynamicviewlib.view;

import android.content.Context;

import app.builder.ViewBuilder;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

public class DynamicBoxView extends FlexboxLayout implements ViewBuilder<FlexboxLayout> {

    public ViewJson viewJson;

    public DynamicBoxView(Context context) {
        super(context);
    }

    @Override
    public FlexboxLayout buildDynamicView(ViewJson json) {
        // A null node leaves the layout's current settings untouched.
        if (json == null) {
            return this;
        }
        this.viewJson = json;
        applyFlexDirection();
        applyJustifyContent();
        applyAlignItems();
        applyFlexWrap();
        applyAlignContent();
        // Runs last. It changes nothing unless maxLines is above zero.
        applyMaxLines();
        return this;
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public HashMap<String, Object> getViewData() {
        return null;
    }

    public final void applyFlexDirection() {
        int flexDirection = FlexDirection.ROW;
        // Any string not listed falls to the default label, which shares the row branch. For
        // example, "columns" gives ROW.
        switch (viewJson.flexDirection) {
            default:
            case "row":
                flexDirection = FlexDirection.ROW;
                break;
            case "row-reverse":
                flexDirection = FlexDirection.ROW_REVERSE;
                break;
            case "column":
                flexDirection = FlexDirection.COLUMN;
                break;
            case "column-reverse":
                flexDirection = FlexDirection.COLUMN_REVERSE;
                break;
        }
        setFlexDirection(flexDirection);
    }

    public final void applyAlignContent() {
        int alignContent = AlignContent.STRETCH;
        // Values not listed here fall to stretch. For example, "space-evenly" is valid for
        // justifyContent but becomes STRETCH here.
        switch (viewJson.alignContent) {
            case "flex-start":
                alignContent = AlignContent.FLEX_START;
                break;
            case "flex-end":
                alignContent = AlignContent.FLEX_END;
                break;
            case "center":
                alignContent = AlignContent.CENTER;
                break;
            case "space-between":
                alignContent = AlignContent.SPACE_BETWEEN;
                break;
            case "space-around":
                alignContent = AlignContent.SPACE_AROUND;
                break;
            default:
            case "stretch":
                alignContent = AlignContent.STRETCH;
                break;
        }
        setAlignContent(alignContent);
    }

    public final void applyAlignItems() {
        int alignItems = AlignItems.STRETCH;
        // "baseline" is accepted for items but not for content. Unknown values become STRETCH.
        switch (viewJson.alignItems) {
            case "flex-start":
                alignItems = AlignItems.FLEX_START;
                break;
            case "flex-end":
                alignItems = AlignItems.FLEX_END;
                break;
            case "center":
                alignItems = AlignItems.CENTER;
                break;
            case "baseline":
                alignItems = AlignItems.BASELINE;
                break;
            default:
            case "stretch":
                alignItems = AlignItems.STRETCH;
                break;
        }
        setAlignItems(alignItems);
    }

    public final void applyJustifyContent() {
        int justifyContent = JustifyContent.FLEX_START;
        // Unknown values fall to the default label, which shares the flex-start branch.
        switch (viewJson.justifyContent) {
            default:
            case "flex-start":
                justifyContent = JustifyContent.FLEX_START;
                break;
            case "flex-end":
                justifyContent = JustifyContent.FLEX_END;
                break;
            case "center":
                justifyContent = JustifyContent.CENTER;
                break;
            case "space-between":
                justifyContent = JustifyContent.SPACE_BETWEEN;
                break;
            case "space-around":
                justifyContent = JustifyContent.SPACE_AROUND;
                break;
            case "space-evenly":
                justifyContent = JustifyContent.SPACE_EVENLY;
                break;
        }
        setJustifyContent(justifyContent);
    }

    public final void applyFlexWrap() {
        int flexWrap = FlexWrap.NOWRAP;
        // Both the hyphen and the underscore spelling of wrap-reverse map to WRAP_REVERSE.
        // Anything else gives NOWRAP.
        switch (viewJson.flexWrap) {
            default:
            case "nowrap":
                flexWrap = FlexWrap.NOWRAP;
                break;
            case "wrap":
                flexWrap = FlexWrap.WRAP;
                break;
            case "wrap-reverse":
            case "wrap_reverse":
                flexWrap = FlexWrap.WRAP_REVERSE;
                break;
        }
        setFlexWrap(flexWrap);
    }

    public final void applyMaxLines() {
        // The field default -1 and the value 0 leave the layout's own line limit as it was.
        if (viewJson.maxLines > 0) {
            setMaxLine(viewJson.maxLines);
        }
    }
}
