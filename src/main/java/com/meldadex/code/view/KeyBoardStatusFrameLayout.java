/*
 * A FrameLayout that reports keyboard visibility through a SizeCallback on each changed layout,
 * judged by whether its bottom edge moved down. A move down reports 0, meaning hidden; otherwise
 * it reports 1, meaning shown. The current height is passed with either code. The first changed
 * layout only records the bottom edge.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meldadex.code.callback.SizeCallback;

public class KeyBoardStatusFrameLayout extends FrameLayout {
    private SizeCallback keyBoardListener;
    /**
     * -1 means no bottom edge has been recorded yet; it is updated only while a listener is set.
     */
    int lastHeight = -1;

    public KeyBoardStatusFrameLayout(Context context) {
        super(context);
    }

    public KeyBoardStatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && keyBoardListener!=null) {
            if (lastHeight!=-1) {
                // Example: a bottom edge that goes from 1000 back to 1800 reports 0. An unchanged
                // bottom, as with a width-only change, falls into the else branch and reports 1.
                if (bottom > lastHeight) {//软键盘隐藏
                   keyBoardListener.onSizeChanged(0,bottom-top);
                } else {//软键盘显示
                    keyBoardListener.onSizeChanged(1,bottom-top);
                }
            }
            lastHeight = bottom;
        }
    }

    public void setKeyBoardStatusListener(SizeCallback keyBoardListener){
        this.keyBoardListener = keyBoardListener;
    }
}
