/*
 * A text view that can show a drawable icon inline, just before its title text.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

public class TitleIconView extends AppCompatTextView {
    public TitleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A negative id with an empty title does nothing, and an id of 0 shows the plain title.
     */
    public void setTitleWithIcon(String title, @DrawableRes int icResId) {
        if (icResId < 0 && TextUtils.isEmpty(title)) {
            return;
        }
        if (icResId == 0) {
            setText(title);
            return;
        }
        // Two leading spaces: the first is replaced by the icon and the second keeps a gap before
        // the title.
        SpannableStringBuilder ssb = new SpannableStringBuilder("  " + title);
        Drawable drawable = ContextCompat.getDrawable(getContext(), icResId);
        // Bounds are 1.2 times the drawable's minimum size, so a 20 by 20 drawable draws at 24 by
        // 24.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.2), (int) (drawable.getMinimumHeight() * 1.2f));
        ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(ssb);
    }
}
