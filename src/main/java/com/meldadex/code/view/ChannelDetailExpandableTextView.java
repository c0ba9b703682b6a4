/*
 * Shows rich text clipped to a set number of lines, with a toggle button that expands and
 * collapses it. setText clears the measured flag. The next onMeasure then measures once with no
 * line limit to count the real lines, hides the button when the text fits, and otherwise shows it
 * and clamps the lines while collapsed. onClick flips the shared collapsed flag, swaps the
 * button's arrow and label, and resets the line limit. Because the flag lives on the view, a later
 * measure pass keeps whichever state the user chose.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 带展开全部功能的textview
 */

public class ChannelDetailExpandableTextView extends LinearLayout implements View.OnClickListener {
    private RichTextTextView richTextView;
    private TextView toggleButton;
    /**
     * True while the text is clamped; both onMeasure and onClick read it, and only onClick changes
     * it.
     */
    private boolean collapsed = true;
    /**
     * The initial 2 is always replaced in initViews by the maxLines styled attribute, which falls
     * back to 8 when the attribute is absent.
     */
    private int collapsedMaxLines = 2;
    /**
     * Set after the first measure pass that follows setText, so later passes skip the line count
     * and keep the current limit.
     */
    private boolean measured = false;
    private boolean canExpand = true;

    public void setIsCanExpandable(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public ChannelDetailExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ChannelDetailExpandableTextView(Context context) {
        this(context, null);
    }

    public ChannelDetailExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_detail_expandable_text_view, this, true);
        richTextView = (RichTextTextView) view.findViewById(R.id.view_rich_text_view);
        toggleButton = (TextView) view.findViewById(R.id.view_open_tv);
        toggleButton.setOnClickListener(ChannelDetailExpandableTextView.this);
        // Reads the collapsed line limit from XML; the TypedArray has to be recycled once read,
        // which the code does right after.
        final TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedMaxLines = ta.getInt(R.styleable.ExpandableTextView_maxLines, 8);
        ta.recycle();
        richTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags before the text view's own
                // touch handling sees them; every other action falls through to the default
                // handling.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The line count runs once per setText; later passes, and any pass while the view is GONE,
        // just measure normally.
        if (measured || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measured = true;
        // Lifting the limit first makes getLineCount report every line, not the clamped count. For
        // example, with a limit of 8 and 12 real lines the button is shown and collapsed text is
        // cut to 8.
        richTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int realLines = richTextView.getLineCount();
        // When the real line count is at or below the limit the toggle is switched off and the
        // text keeps its unlimited line setting.
        if (realLines <= collapsedMaxLines) {
            ViewUtils.setGone(true, toggleButton);
            return;
        } else {
            ViewUtils.setGone(false, toggleButton);
            if (collapsed) {
                richTextView.setMaxLines(collapsedMaxLines);
            }
            // The line limit changed after the first pass, so the view is measured again;
            // otherwise its height would still be that of the unclamped text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setText(String content) {
        // Clearing the flag makes the next layout pass recount lines for the new content.
        measured = false;
        String newContent = null;
        if (richTextView != null) {
            if (!StringUtils.isEmpty(content)) {
                newContent = content.trim();
                if (!StringUtils.isEmpty(newContent)) {
                    richTextView.setContent(newContent);
                }
            }
            // Null, empty or whitespace-only input hides the whole view and leaves the previous
            // content in the rich text view untouched.
            setVisibility(StringUtils.isEmpty(newContent) ? GONE : VISIBLE);
        }
    }

    /**
     * 设置button文案
     *
     * @param res
     */
    public void setClickButtonText(int res) {
        if (toggleButton != null) {
            toggleButton.setText(res);
        }
    }

    public void setClickButtonText(String text) {
        if (toggleButton != null) {
            toggleButton.setText(text);
        }
    }

    public TextView getClickButton() {
        return toggleButton;
    }

    @Override
    public void onClick(View v) {
        if (collapsed) {
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.topic_icon_arrow_close), null);
            toggleButton.setText(R.string.close);
            StatisticsManager.getInstance().trackEvent(getContext(), "channel_detail_lookover_all");
        } else {
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.topic_icon_smallgo), null);
            toggleButton.setText(R.string.tip_see_all);
        }
        // The flag flips after the button is updated, so the branch above acts on the state before
        // the click. For example, collapsed true gives the close label and arrow, then an
        // unlimited line count.
        collapsed = !collapsed;
        richTextView.setMaxLines(collapsed ? collapsedMaxLines : Integer.MAX_VALUE);
    }

}
