/*
 * Makes a span of text tappable: it draws in the given color with no underline, and a tap passes
 * the stored link value to the callback's showMessage.
 */
package com.meldadex.code.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meldadex.code.callback.ItemActionCallback;

public class ClickableLinkSpan extends ClickableSpan {

    ItemActionCallback listener;

    int color;

    String linkValue;

    public ClickableLinkSpan(int color, ItemActionCallback listener, String linkValue) {
        this.linkValue = linkValue;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(this.color);
        paint.setUnderlineText(false); // set to false to remove underline
    }

    @Override
    public void onClick(View widget) {

        // A span built without a callback is drawn the same way but ignores taps.
        if (listener != null) {
            listener.showMessage(linkValue);
        }
    }
}
