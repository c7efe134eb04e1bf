/*
 * Shows template text with color, size, font and line limit, and reports its current text under
 * valueKey. buildDynamicView applies the node's style and first text. setData only replaces the
 * text and leaves the style alone. Text carrying kfont tags is parsed as HTML with FontTagHandler.
 */
package online.talberex.dynamicviewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import layout.LogUtil;
import app.layout.ViewStyler;

import builder.FontTagHandler;
import app.builder.ViewBuilder;

import java.util.HashMap;

import online.talberex.dynamicviewlib.data.ViewJson;

@SuppressLint("AppCompatCustomView")
public class DynamicTextView extends TextView implements ViewBuilder<TextView> {
    /**
     * Evaluates to "KING_DynamicTextView".
     */
    private static final String TAG = String.format("%s%s", "KING_", DynamicTextView.class.getSimpleName());
    private ViewJson viewJson;

    public DynamicTextView(Context context) {
        super(context);
    }

    private void setHtmlText(String text) {
        if (text == null) {
            setText(null);
            return;
        }
        // Only text with "kfont" after its first character goes through Html.fromHtml. Other text,
        // including any markup in it, is shown literally. The span keeps a leading kfont from
        // becoming the document's root, which would end it only at the text's end.
        if (text.indexOf("kfont") > 0) {
            setText(Html.fromHtml("<span>" + text + "</span>", null, new FontTagHandler("kfont")));
        } else {
            setText(text);
        }
    }

    @Override
    public HashMap<String, Object> getViewData() {
        // Gives a one-entry map from valueKey to the shown text. Before building, or with no
        // valueKey, it returns null.
        if (viewJson != null && viewJson.valueKey != null) {
            return new HashMap<String, Object>(1) {
                {
                    put(viewJson.valueKey, DynamicTextView.this.getText().toString());
                }
            };
        }
        return null;
    }

    @Override
    public void setData(String data) {
        setHtmlText(data);
    }

    @Override
    public TextView buildDynamicView(ViewJson json) {
        if (json == null) {
            return this;
        }
        this.viewJson = json;
        // Empty template text leaves any earlier text in place.
        if (!TextUtils.isEmpty(json.text)) {
            setHtmlText(json.text);
        }


        setTextColor(ViewStyler.parseColor(json.textColor));
        // setTextSize with one float takes sp, which matches the field's unit.
        setTextSize(json.fontSize);

        Typeface typeface = null;
        if (!TextUtils.isEmpty(json.fontFamily)) {
            try {
                // Reads assets/fonts/<fontFamily>.ttf. If the file is missing the error is logged
                // and the weight rules below apply instead.
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + json.fontFamily + ".ttf");
            } catch (Exception e) {
                LogUtil.log(TAG, "找不到字体");
            }
        }
        if (typeface == null) {
            // Weight 700 or more is bold. fontWeightStyle then overrides it: "bold" forces bold,
            // "thin" picks sans-serif, and other values keep the weight choice. For example,
            // weight 400 with style bold gives bold.
            setTypeface(json.fontWeight >= 700 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            if (TextUtils.equals("bold", json.fontWeightStyle)) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else if (TextUtils.equals("thin", json.fontWeightStyle)) {
                setTypeface(Typeface.SANS_SERIF);
            }
        } else {
            setTypeface(typeface);
        }


        if (json.maxLines > 0) {
            setMaxLines(json.maxLines);
        }
        // The end ellipsis is set even without maxLines. It takes effect only when the text is
        // cut.
        setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }
}
