/*
 * Applies a parsed view description to an Android view: size, margins, padding, a background
 * shape, and flex properties and elevation where they apply. applyStyle is the entry point and
 * calls the other helpers in order; applySize writes the view's LayoutParams first, and margins
 * and flex values are then written into that same LayoutParams object. Colors arrive as strings
 * and are parsed here, with unreadable values falling back to transparent.
 */
package app.layout;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexboxLayout;

import online.talberex.dynamicviewlib.data.ViewJson;
import online.talberex.dynamicviewlib.view.DynamicBoxWithBgView;

public class ViewStyler {
    public static int parseColor(String colorStr) {
        try {
            // Any parse failure, including a null or unknown color string, is logged and turned
            // into transparent instead of being thrown.
            return Color.parseColor(colorStr);
        }
        catch (Exception e){
            e.printStackTrace();
            return Color.TRANSPARENT;
        }
    }


    /**
     * Both color strings are parsed before drawing, so a bad color becomes transparent; a non-null
     * gradient array takes the place of the solid color.
     */
    public static void applyBackground(View view, String backgroundActiveColor, int[] backgroundGradient, int[] radius, int border, String borderColor){
        drawBackground(view, radius,
                parseColor(backgroundActiveColor), backgroundGradient,
                border, parseColor(borderColor));
    }


    public static void applyStyle(View view, ViewJson viewJson) {
        applySize(view, viewJson.getWidth(), viewJson.getHeight());
        applyMargin(view, viewJson.getMargin());
        applyPadding(view, viewJson.getPadding());
        applyBackground(view, viewJson.backgroundColor, viewJson.getBgColors(), viewJson.getRadius(), viewJson.getBorderWidth(), viewJson.borderColor);

        // Flex properties are set only when the view sits in a FlexboxLayout, recognised by the
        // type of its LayoutParams.
        if(view.getLayoutParams() instanceof FlexboxLayout.LayoutParams)
            applyFlex((FlexboxLayout.LayoutParams)view.getLayoutParams(),
                    viewJson.flexGrow,
                    viewJson.flexShrink,
                    viewJson.flexBasisPercent,
                    viewJson.alignSelf);

        // setTranslationZ needs API 21; only a positive zIndex is applied, so zero or negative
        // keeps the current elevation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(viewJson.zIndex > 0)
                view.setTranslationZ(viewJson.zIndex);
        }
    }


    public static void applyFlex(FlexboxLayout.LayoutParams params, float grow, float shrink, float flexBasisPercent, String alignSelf){
        applyFlexGrow(params, grow);
        applyFlexShrink(params, shrink);
        applyFlexBasis(params, flexBasisPercent);
        applyAlignSelf(params, alignSelf);
    }

    public static void applyAlignSelf(FlexboxLayout.LayoutParams params, String alignSelf) {
        // Null or empty keeps the current alignSelf; any other unrecognised string falls through
        // to AUTO.
        if(TextUtils.isEmpty(alignSelf)) return;
        switch (alignSelf){
            case "flex-start":
                params.setAlignSelf(AlignSelf.FLEX_START);
                break;
            case "flex-end":
                params.setAlignSelf(AlignSelf.FLEX_END);
                break;
            case "center":
                params.setAlignSelf(AlignSelf.CENTER);
                break;
            case "baseline":
                params.setAlignSelf(AlignSelf.BASELINE);
                break;
            case "stretch":
                params.setAlignSelf(AlignSelf.STRETCH);
                break;
            case "auto":
            default:
                params.setAlignSelf(AlignSelf.AUTO);
        }
    }

    public static void applyFlexBasis(FlexboxLayout.LayoutParams params, float flexBasisPercent) {
        // A negative value means unset here and keeps the params' current flex basis.
        if(flexBasisPercent >= 0)
            params.setFlexBasisPercent(flexBasisPercent);
    }

    public static void applyFlexGrow(FlexboxLayout.LayoutParams params, float flexGrow){
        // A negative value means unset and keeps the current flex grow.
        if(flexGrow >= 0)
            params.setFlexGrow(flexGrow);
    }

    public static void applyFlexShrink(FlexboxLayout.LayoutParams params, float flexShrink){
        // A negative value means unset and keeps the current flex shrink.
        if(flexShrink >= 0)
            params.setFlexShrink(flexShrink);
    }

    public static void applyMargin(View view, float[] margin) {
        // Margins come as top, right, bottom, left; any other length is ignored. The cast below
        // expects MarginLayoutParams, while null params are skipped.
        if(margin.length != 4)
            return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        if(params == null)
            return;
        // Float margins are truncated toward zero, so 7.9 becomes 7.
        params.topMargin = (int)margin[0];
        params.rightMargin = (int)margin[1];
        params.bottomMargin = (int)margin[2];
        params.leftMargin = (int)margin[3];
    }

    public static void applyPadding(View view, int[] padding) {
        // Padding uses the same top, right, bottom, left order and is reordered for setPadding's
        // left, top, right, bottom arguments.
        if(padding.length != 4)
            return;
        // A box-with-background view receives the padding on its inner box rather than on itself.
        if(view instanceof DynamicBoxWithBgView)
            ((DynamicBoxWithBgView) view).getBox().setPadding(padding[3], padding[0], padding[1], padding[2]);
        else
            view.setPadding(padding[3], padding[0], padding[1], padding[2]);
    }

    public static void applySize(View view, int width, int height ){
        // A view without LayoutParams is left untouched; otherwise width and height are stored as
        // given, so constants such as MATCH_PARENT pass through.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params == null)
            return;

        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }


    public static void drawBackground(View view, int[] borderRadius, int backgroundActiveColor, int[] backgroundGradient, int border, int borderColor){
        // An array of any length other than four means square corners.
        if (borderRadius.length != 4){
            borderRadius = new int[]{0, 0, 0, 0};
        }

        int r0 = borderRadius[0];
        int r1 = borderRadius[1];
        int r2 = borderRadius[2];
        int r3 = borderRadius[3];


        // A GradientDrawable is built only when a border, a gradient or a rounded corner is
        // needed; otherwise a plain color background is set.
        if(border > 0 || backgroundGradient != null || r0 > 0 || r1 > 0 || r2 > 0 || r3 > 0) {
            GradientDrawable shape = new GradientDrawable();

            // setCornerRadii takes an x and a y radius per corner in the order top-left,
            // top-right, bottom-right, bottom-left, so radius {8, 0, 8, 0} rounds only the
            // top-left and bottom-right corners.
            float[] radii = new float[8];
            radii[0] = radii[1] = r0;
            radii[2] = radii[3] = r1;
            radii[4] = radii[5] = r2;
            radii[6] = radii[7] = r3;

            shape.setCornerRadii(radii);

            if(backgroundGradient != null){
                // Gradient colors run left to right in array order, and the solid color is not
                // used.
                shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shape.setColors(backgroundGradient);
            }
            else
                shape.setColor(backgroundActiveColor);

            if(border > 0) {
                shape.setStroke(border, borderColor);
            }

            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                view.setBackground(shape);
            else
                view.setBackgroundDrawable(shape);
        }
        else
            view.setBackgroundColor(backgroundActiveColor);
    }


}
