/*
 * A ListView that removes the platform divider lines and sets the scroll cache colour hint to the
 * app's transparent colour, so rows draw with no separators.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ListView;

import com.meldadex.code.R;

/**
 * 自定义ListView
 */
public class CxListView extends ListView{

    public CxListView(Context context) {
        this(context, null);
    }

    public CxListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //去掉系统自带的分割线和背景
        setDivider(null);
        setDividerHeight(0);
        // The cache colour hint fills behind rows while scrolling; transparent lets the parent
        // background show through.
        setCacheColorHint(ContextCompat.getColor(getContext(), R.color.transparent));
    }
}
