/*
 * A row with a left icon, a title and an optional right icon, built from one inflated layout. XML
 * attributes set the icons and the title color. A right icon given in XML becomes clickable and
 * reports this row's view id to the listener, so one listener can tell several rows apart.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * 此控件有左边显示一个ICON，根据需求可选择显示或不显示右边的ICON，同时需要设置其点击事件。
 */

public class ComposeSingleTextView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    public ComposeSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // In the layout editor only the inflated views appear, and the styled attributes are not
        // read.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ComposeSingleTextView);
        // -1 marks an attribute that was not set, so the layout's own drawable or color stays.
        int leftIconId = ta.getResourceId(R.styleable.ComposeSingleTextView_leftIconId, -1);
        if (-1 != leftIconId) {
            leftIcon.setImageResource(leftIconId);
        }

        int titleColor = ta.getColor(R.styleable.ComposeSingleTextView_titleColor,-1);
        if (-1 != titleColor) {
            titleView.setTextColor(titleColor);
        }

        int rightIconId = ta.getResourceId(R.styleable.ComposeSingleTextView_rightIconId, -1);
        if (-1 != rightIconId) {
            rightIcon.setImageResource(rightIconId);
            // Only a right icon supplied by attribute gets the click listener. The row itself is
            // not wired for clicks.
            rightIcon.setOnClickListener(this);
        }

        ta.recycle();
    }

    public void setContent(String title) {
        // A null or empty title is ignored, so this method cannot clear the text.
        if (TextUtils.isEmpty(title) || null == titleView) {
            return;
        }
        titleView.setText(title);
    }

    public void setRightIconVisibility(int visiblity) {
        if (null == rightIcon) {
            return;
        }
        rightIcon.setVisibility(visiblity);
    }

    public interface RightIconListener {
        void onRightIconClicked(int id);
    }

    private RightIconListener rightIconListener;
    public void setRightIconClickedListener(RightIconListener listener) {
        rightIconListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (null == rightIconListener) {
            return;
        }
        // Passes the id of this row, not of the clicked icon.
        rightIconListener.onRightIconClicked(getId());
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_compose_single_text, this, true);
        titleView = (TextView) findViewById(R.id.item_composeSingle_txt);
        leftIcon = (ImageView) findViewById(R.id.item_composeSingle_left_icon);
        rightIcon = (ImageView) findViewById(R.id.item_composeSingle_right_icon);
    }
}
