/*
 * A title and content row inflated from one of two layouts, chosen by the hasArrow attribute, with
 * the margin layout as the default. The content's text colors are kept in contentColors so that
 * setContent can restore them after setContentWithColor painted a text in another color. The
 * title, content and hint setters skip null or empty strings and keep the previous value.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class ComposeTextView extends RelativeLayout {
    TextView titleView;
    TextView contentView;
    private boolean hasArrow = false;
    ColorStateList contentColors = null;

    public ComposeTextView(Context context) {
        super(context);
        initLayout(context, true);
    }

    public ComposeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // hasArrow is read before the other attributes because it picks which layout supplies the
        // views they fill.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ComposeTextView);
        hasArrow = a.getBoolean(R.styleable.ComposeTextView_hasArrow, true);
        initLayout(context, hasArrow);
        String content = a.getString(R.styleable.ComposeTextView_composeTextViewContent);
        String title = a.getString(R.styleable.ComposeTextView_composeTextViewTitle);
        String hint = a.getString(R.styleable.ComposeTextView_hint);
        boolean disable = a.getBoolean(R.styleable.ComposeTextView_disable, false);
        setTitle(title);
        setContent(content);
        setHint(hint);
        // A disabled row removes every compound drawable from the content text.
        if (disable) {
            setDrawables(null, null, null, null);
        }
        a.recycle();
    }

    /**
     * Leaves contentColors untouched, so a later setContent brings the stored colors back. For
     * example, setContentWithColor("x", red) followed by setContent("y") shows "y" in the stored
     * colors.
     */
    public void setContentWithColor(String content, int color) {
        if (null == contentView) {
            return;
        }
        contentView.setTextColor(color);
        contentView.setText(content);
    }

    /**
     * 设置右边内容颜色
     */
    public void setContentTextColor(int res) {
        if (null == contentView) {
            return;
        }
        contentView.setTextColor(res);
        // Unlike setContentWithColor, this saves the new color as the one setContent restores.
        contentColors = contentView.getTextColors();
    }

    @Override
    public void setBackgroundColor(int resId) {
        // getRootView returns the top of the view hierarchy this row belongs to, so the color
        // lands there rather than on this row.
        getRootView().setBackgroundColor(resId);
    }

    public void setDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (null != contentView) {
            // setCompoundDrawables draws a drawable only within its bounds, so callers set the
            // bounds first.
            contentView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * @param hasArrow 是否使用带边距的布局
     */
    private void initLayout(Context context,boolean hasArrow) {
        if(hasArrow) {
            LayoutInflater.from(getContext()).inflate(R.layout.item_horizontal_with_arrow, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_horizontal_with_arrow_no_margin, this, true);
        }
        titleView = (TextView) findViewById(R.id.item_compseTextView_txt_title);
        contentView = (TextView) findViewById(R.id.item_composeTextView_txt_content);
        // Saved right after inflation, so the stored colors start as the layout's content colors.
        contentColors = contentView.getTextColors();
    }


    public void setTitle(String title) {
        if (null == titleView || TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void setNeedsMargin(boolean needsMargin) {
        // Only false changes anything: it sets the title's left margin to 0 and its right margin
        // to 10dp. True keeps the current params.
        if (!needsMargin) {
            RelativeLayout.LayoutParams params = (LayoutParams)titleView.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = StringUtils.dpToPx(getContext(),10);
            titleView.setLayoutParams(params);
        }
    }

    public void setContent(String content) {
        if (null == contentView || TextUtils.isEmpty(content)) {
            return;
        }

        contentView.setText(content);
        if (null != contentColors) {
            contentView.setTextColor(contentColors);
        }
    }
    public void setHint(String content) {
        if (null == contentView || TextUtils.isEmpty(content)) {
            return;
        }

        contentView.setHint(content);
    }

    /**
     * Does not update contentColors, so a later setContent switches back to the stored colors.
     */
    public void setContentColor(ColorStateList colors) {
        if (null == contentView) {
            return;
        }

        contentView.setTextColor(colors);
    }
    public  String getContent() {
        return contentView.getText().toString();
    }

    public void setContentRightMargin(int rightMargin) {
        if (contentView != null) {
            contentView.getLayoutParams();
        }
    }
}
