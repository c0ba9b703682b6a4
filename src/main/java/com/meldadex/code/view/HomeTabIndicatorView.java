/*
 * A tab label: a RelativeLayout that builds one centred, single-line CheckedTextView in code,
 * whose checked state picks its colour from a ColorStateList. The constructor creates the text
 * view and then converts 8dp and 2dp into pixel paddings. showVipStyle applies those paddings with
 * a background, and hideVipStyle removes both. The other setters pass text, size, colour and
 * checked state through to the inner view, and the getters expose its text and Paint.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class HomeTabIndicatorView extends RelativeLayout {
    /**
     * Created during construction by init, so it is non-null once the constructor returns; the
     * null checks in the setters only matter before that.
     */
    CheckedTextView tabText;

    /**
     * Read by createTextView when the text view is built; while it is null, the
     * home_tab_text_color resource is used instead.
     */
    ColorStateList textColors;
    private int paddingHorizontal;
    private int paddingVertical;

    public HomeTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTabIndicatorView(Context context) {
        this(context, null);
    }

    public void setChecked(boolean isChecked) {
        if (tabText == null) {
            return;
        }
        tabText.setChecked(isChecked);
    }

    private void init() {
        createTextView();
        // Both paddings are stored in pixels so showVipStyle can apply them directly.
        paddingHorizontal = StringUtils.dpToPx(getContext(), 8);
        paddingVertical = StringUtils.dpToPx(getContext(), 2);
    }

    private void createTextView() {
        tabText = new CheckedTextView(getContext());
        tabText.setId(R.id.homeTabTextId);
        tabText.setSingleLine();
        // The one-argument setTextSize is in scaled pixels (sp), whereas the public setTextSize
        // below takes raw pixels.
        tabText.setTextSize(15);
        if (textColors != null) {
            tabText.setTextColor(textColors);
        } else {
            tabText.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.home_tab_text_color));
        }
        // WRAP_CONTENT with CENTER_IN_PARENT places the label in the middle of the tab, and
        // Gravity.CENTER centres the text within the label's own bounds.
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        tabText.setGravity(Gravity.CENTER);
        tabText.setLayoutParams(lp);
        addView(tabText);
    }

    /**
     * Applies the colours at once when the text view exists; otherwise it stores them for
     * createTextView.
     */
    public void setTextColor(ColorStateList textColors) {
        if (tabText != null) {
            tabText.setTextColor(textColors);
        } else {
            this.textColors = textColors;
        }
    }

    /**
     * 默认的设置的paddingLeft 和 paddingRight
     */
    public void showVipStyle() {
        // Horizontal padding on both sides and vertical padding only at the bottom, so the
        // background extends past the text on the left, right and below.
        tabText.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingVertical);
        tabText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_vip_logo_bg2));
    }

    public void hideVipStyle() {
        tabText.setPadding(0, 0, 0, 0);
        tabText.setBackground(null);
    }

    /**
     * No null check here: this relies on tabText having been created in the constructor.
     */
    public String getText() {
        return tabText.getText().toString();
    }

    /**
     * Returns the label's own Paint, so callers can measure text with the tab's font and size.
     */
    public Paint getPaint() {
        return tabText.getPaint();
    }

    public void setTextSize(float size) {
        // Sizes of zero or less are ignored; otherwise the size is applied in raw pixels, not sp.
        if (tabText == null || size <= 0) {
            return;
        }
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setText(String text) {
        if (tabText == null) {
            return;
        }
        tabText.setText(text);
    }
}
