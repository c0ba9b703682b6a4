/*
 * A clickable row with a title and an arrow image. Each tap flips an expanded flag and reports the
 * new state to an OnToggleListener. The flag starts false, so the first tap reports true, the next
 * one false, and so on.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class ImgTextView extends LinearLayout {

    private TextView titleText;

    private ImageView arrowImage;

    private OnToggleListener clickListener;

    /**
     * Changes only while a listener is set; taps with no listener leave it as it is.
     */
    private boolean expanded = false;

    public ImgTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_img_text, this, true);
        arrowImage = (ImageView) findViewById(R.id.arrow_img);
        titleText = (TextView) findViewById(R.id.title_tv);
        // The toggle is installed as this view's own click listener, so calling
        // View.setOnClickListener on this view would replace it and stop the toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    if (expanded) {
                        expanded = false;
                        clickListener.onClick(view, expanded);
                    } else {
                        expanded = true;
                        clickListener.onClick(view, expanded);
                    }
                }
            }
        });
    }

    public void setTxt(String content) {
        titleText.setText(content);
    }



    /**
     * Stores the toggle callback; it is read on each tap, so it can be replaced at any time.
     */
    public void setOnViewClickListener(OnToggleListener listener) {
        this.clickListener = listener;
    }

    public void setSpacing(int spacing) {

    }

    /**
     * Receives the tapped view and the state after the flip: true when the row has just been
     * expanded.
     */
    public interface OnToggleListener {
        void onClick(View view, boolean expand);
    }
}
