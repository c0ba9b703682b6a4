/*
 * View helpers for showing or hiding groups of views, and for joining text pieces with an inline
 * divider image.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

public class ViewUtils {

    /**
     * When flag is true the views are hidden with GONE; when it is false they are made VISIBLE.
     */
    public static void setGone(boolean flag, View... views) {
        for (View view : views) {
            // The loop stops at the first null, so any views after it are left unchanged.
            if (view == null) {
                break;
            } else {
                view.setVisibility(flag ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static void setInvisible(boolean flag, View... views) {
        for (View view : views) {
            if (view == null) {
                break;
            } else {
                view.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public static void setJoinedText(TextView textView, String... strings) {
        if (textView == null || strings == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean tagNeeded = false;
        for (String s : strings) {
            // Pieces that StringUtils.isEmpty rejects are skipped, and a divider goes only between
            // kept pieces. For "A", "", "B" the result is A, divider, B. If no piece is kept, the
            // view is set to empty text.
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            if (tagNeeded) {
                ssb.append(createLineSpan(textView.getContext()));
            }
            ssb.append(s);
            tagNeeded = true;
        }
        textView.setText(ssb);
    }

    @NonNull
    public static SpannableString createLineSpan(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.homepage_line);
        // The bounds start 8 pixels above the origin, which shifts the divider up relative to its
        // line. The single space character is what the image span replaces.
        d.setBounds(0, -8, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
