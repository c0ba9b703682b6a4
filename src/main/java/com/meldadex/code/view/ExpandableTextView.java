/*
 * Shows text limited to maxLines lines, taken from the XML attribute with a default of 2, plus an
 * open button that appears only when the text needs more lines. onMeasure counts lines once per
 * content change: it measures the full text, then, if the limit is exceeded, clamps the text,
 * shows the button and measures again. setContent and setText reset that one-time flag, trim the
 * input, and hide the whole view when the result is empty. The button expands the text in place
 * when expandable is true; otherwise it starts the Activity set through setJumpTarget.
 */
package com.meldadex.code.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 显示文字的模块
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private TextView textView;
    private TextView openButton;
    /**
     * While true, onMeasure and onClick clamp the text to maxLines; onClick flips it.
     */
    private boolean expanded = true;
    private Class targetClass;
    private Bundle extras;
    /**
     * Built on the first jump and reused afterwards; only its target class and extras are updated.
     */
    private Intent intent;
    private int maxLines = 2;
    /**
     * Makes the line count run only on the first measure after content changes; the setters reset
     * it.
     */
    private boolean measured = false;
    /**
     * Chooses the click behavior: expand in place when true, start targetClass when false.
     */
    private boolean expandable = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setIsCanExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_expandable_text_view, this, true);
        textView = (TextView) view.findViewById(R.id.view_rich_text_view);
        openButton = (TextView) view.findViewById(R.id.view_open_tv);
        openButton.setOnClickListener(this);

        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxLines = t.getInt(R.styleable.ExpandableTextView_maxLines, 2);
        t.recycle();

        textView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only move events; every other action continues to the TextView.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once counted, or while the view is hidden, the measure is a plain pass with no change to
        // lines or button.
        if (measured || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measured = true;
        // Hides the button and removes the line limit so getLineCount reports the full text
        // length.
        ViewUtils.setGone(true, openButton);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = textView.getLineCount();
        // Text that fits keeps no limit and a hidden button; the super call above already measured
        // it.
        if (lineCount <= maxLines) {
            //行数未超过上限，不需要伸缩
            return;
        }
        // For example, 5 lines with maxLines 2 are clamped to 2 and the button is shown; after an
        // expand click the flag is false and the full text stays.
        if (expanded) textView.setMaxLines(this.maxLines);
        ViewUtils.setGone(false, openButton);

        // Measures again because the max lines and the button visibility changed after the first
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setContent(int count, int shareBeanSize, String content) {
        // Resetting the flag makes the next measure count lines again for the new text.
        measured = false;
        if (textView != null) {
            if (!StringUtils.isEmpty(content)) {
                content = content.trim();
                if (!StringUtils.isEmpty(content)) {
                    textView.setText(content);
                    textView.requestLayout();
                }
            } else {
                // Null or empty input hides the view but leaves the previous text in the TextView.
                content = null;
            }
            // Whitespace-only input is trimmed to empty and also hides the view.
            setVisibility(StringUtils.isEmpty(content) ? GONE : VISIBLE);

        }
    }

    /**
     * Same trimming and visibility rules as setContent, without the explicit requestLayout call.
     */
    public void setText(String text) {
        measured = false;
        if (textView != null) {
            if (!StringUtils.isEmpty(text)) {
                text = text.trim();
                if (!StringUtils.isEmpty(text)) {
                    textView.setText(text);
                }
            } else {
                text = null;
            }
            setVisibility(StringUtils.isEmpty(text) ? GONE : VISIBLE);

        }
    }

    public void setClickButtonText(int resId) {
        if (openButton != null) {
            openButton.setText(resId);
        }
    }

    public void setClickButtonText(String text) {
        if (openButton != null) {
            openButton.setText(text);
        }
    }

    public TextView getClickButton() {
        return openButton;
    }

    public void setJumpTarget(Class clazz, Bundle extras) {
        this.targetClass = clazz;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        if (expandable) {
            // Once hidden, the button is not shown again until new text triggers a fresh measure,
            // so an expand happens at most once per content.
            if (openButton.getVisibility() != VISIBLE) return;

            expanded = !expanded;
            ViewUtils.setGone(true, openButton);
            textView.setMaxLines(expanded ? this.maxLines : Integer.MAX_VALUE);
        } else {
            // Without a target set, clicks in jump mode do nothing.
            if (targetClass != null) {
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(getContext(), targetClass);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                getContext().startActivity(intent);
            }
        }
    }


}
