/*
 * Holds one node of a view template as read from JSON: its type, style, flex settings, text and
 * image settings, data-binding keys and child nodes. View builders read the public fields
 * directly. The private size fields go through getters that convert design units to pixels with
 * DisplayUtil and fall back to defaults when a value is missing or does not have four sides.
 * Colors stay strings here and are parsed later. Padding includes the border width, so content
 * sits inside the border.
 */
package online.talberex.dynamicviewlib.data;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.layout.DisplayUtil;

import java.util.List;

import org.json.JSONObject;

public class ViewJson {
    public String type;
    public String jsId;
    public String valueKey;
    /**
     * In design units. Zero or less means no border, and getBorderWidth then returns 0.
     */
    private int borderWidth = 0;
    private String[] backgroundColors;//背景色，多色
    public String borderColor = "#00000000";//RRGGBBAA
    public String backgroundColor = "#00000000";//RRGGBBAA
    public String backgroundImage;
    private int[] padding;//内边距
    private int[] radius;//圆角
    public float zIndex = 0;//层级
    private float[] margin;//margin
    public String outward = "linear"; //linear,grid
    public String orientation;//linear时：column为纵向，否则横向
    public int column = 1;//当outward为grid生效
    //flex弹性盒布局
    public String flexDirection = "row";
    public String justifyContent = "flex-start";
    public String alignItems = "stretch";
    public String flexWrap = "nowrap";
    public String alignContent = "stretch";
    public String alignSelf;
    public float flexGrow = -1;
    public float flexShrink = -1;
    public float flexBasisPercent = -1;
    public List<ViewJson> child;

    //image
    public String src;
    public String scaleType = "fixXY";//centerCrop，其余为fitXY
    //text
    public String text;
    public String align = "left";
    /**
     * -1 means no limit. The text and box views apply only values above zero.
     */
    public int maxLines = -1;
    public String textColor = "#262626";//RRGGBBAA
    public int fontWeight = 400;
    public String fontWeightStyle = null;//normal bold thin
    public float fontSize = 12;//sp

    /**
     * "-1" means match parent and "-2" or empty means wrap content. Any other string goes to
     * designStringToPx.
     */
    private String width;
    private String height;

    public String onClick;//onClick event
    public String routerKey;//router jump key

    public String notNull;//是否是空

    public String dataKey;//数据key
    public String dataFor;//数据来源
    public String eq;//值相等
    public String gt;//大于
    public String lt;//小于

    public int dataForMax = -1;
    public JSONObject extData;

    public String extKey;
    public String templateId;

    public String fontFamily;
    public String bgImgDataKey;

    /**
     * With padding {10,0,10,0} and a border converting to 2 px, each side is
     * designToPx(padding)+2. With padding missing or not four long, all four sides are just the
     * border width, for example {2,2,2,2}.
     */
    public int[] getPadding() {
        int bw = getBorderWidth();

        if (TextUtils.equals(this.type, "text") && getHeight() < 0) {
            bw = getBorderWidth();
        }

        int[] result = {bw, bw, bw, bw};
        if ((this.padding == null || this.padding.length != 4)) {
            return result;
        }

        result = new int[4];
        for (int i = 0; i < this.padding.length; i++) {
            // The border is added after conversion because getBorderWidth already returns pixels.
            result[i] = DisplayUtil.designToPx(this.padding[i]) + bw;
        }
        return result;
    }

    public int getBorderWidth() {
        if (borderWidth <= 0) {
            return 0;
        }
        return DisplayUtil.designToPx(borderWidth);
    }

    /**
     * Returns null when no colors are set. Color.parseColor throws on a string it cannot read, so
     * one bad entry fails the whole call.
     */
    public int[] getBgColors() {
        if (backgroundColors == null || backgroundColors.length == 0) {
            return null;
        }
        int[] result = new int[backgroundColors.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Color.parseColor(backgroundColors[i]);
        }
        return result;
    }


    /**
     * Missing or non-four radius gives an empty array, never null, so callers can check length
     * instead of null.
     */
    public int[] getRadius() {
        if ((this.radius == null || this.radius.length != 4)) {
            return new int[0];
        }
        int[] result = new int[4];
        for (int i = 0; i < this.radius.length; i++) {
            result[i] = DisplayUtil.designToPx(this.radius[i]);
        }
        return result;
    }


    /**
     * Same rule as getRadius: an empty array when margin is absent or not four long.
     */
    public float[] getMargin() {
        if ((this.margin == null || this.margin.length != 4)) {
            return new float[0];
        }
        float[] result = new float[4];
        for (int i = 0; i < result.length; i++) {
            result[i] = DisplayUtil.designToPx(this.margin[i]);
        }
        return result;
    }


    /**
     * Example: "-1" gives MATCH_PARENT, while null or "" gives WRAP_CONTENT before any parsing is
     * tried.
     */
    public int getWidth() {
        if (TextUtils.equals("-1", width)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (TextUtils.equals("-2", width)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (TextUtils.isEmpty(width)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return DisplayUtil.designStringToPx(width);
    }

    public int getHeight() {
        if (TextUtils.equals("-1", height)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (TextUtils.equals("-2", height)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (TextUtils.isEmpty(height)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return DisplayUtil.designStringToPx(height);
    }


    public void setRadius(int[] radius) {
        this.radius = radius;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMargin(float[] margin) {
        this.margin = margin;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
