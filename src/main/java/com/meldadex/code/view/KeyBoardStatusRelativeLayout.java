/*
 * The same keyboard detection for a RelativeLayout. On each changed layout after the first, it
 * passes 0 when the bottom edge moved down and 1 otherwise, together with the current height.
 * Without a listener, nothing is reported or recorded.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meldadex.code.callback.SizeCallback;

public class KeyBoardStatusRelativeLayout extends RelativeLayout {
    private SizeCallback keyBoardListener;
    /**
     * Stays -1 until the first changed layout that happens while a listener is set.
     */
    int lastHeight = -1;

    public KeyBoardStatusRelativeLayout(Context context) {
        super(context);
    }

    public KeyBoardStatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && keyBoardListener!=null) {
            if (lastHeight!=-1) {
                // Example: a bottom edge that shrinks from 1800 to 1000 reports 1 with height 1000
                // - top. An equal bottom edge also reports 1.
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
