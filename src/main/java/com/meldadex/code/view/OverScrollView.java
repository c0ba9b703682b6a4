package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** ScrollView whose content follows the finger past either end and springs back on release. */
public class OverScrollView extends ScrollView {
    /**
     * -1 means no move has been tracked yet. It is reset on up or cancel.
     */
    private float lastY = -1;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Back to the top with the content in place (after new content has loaded). */
    public void resetScroll() {
        if (content() != null) content().setTranslationY(0);
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first move after down has no earlier Y, so its dy is 0.
                if (lastY < 0) lastY = ev.getY();
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = getScrollY() == 0, atBottom = getScrollY() + getHeight() >= content.getHeight();
                float t = content.getTranslationY();
                // Keep translating while the content is still displaced (t nonzero), so a pull can
                // be pushed back before normal scrolling resumes.
                if ((atTop && (dy > 0 || t > 0)) || (atBottom && (dy < 0 || t < 0))) {
                    // Moves half the finger distance for resistance: a 40 px drag shifts the
                    // content 20 px.
                    content.setTranslationY(t + dy / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // The content springs back to rest over 200 ms.
                content.animate().translationY(0).setDuration(200).start();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
