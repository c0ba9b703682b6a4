package com.meldadex.code.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Flow layout filled from a {@link TagAdapter}; reports taps on its tags. */
public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Rebuilds from scratch: tag views from an earlier adapter are dropped.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // Replaces any click listener the adapter set on the view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time, so the listener may be set after setAdapter; its
                    // boolean result is ignored.
                    if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(view);
        }
    }
}
