package com.meldadex.code.widget.filter.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Row of filter tabs; tapping one opens its panel (from the adapter) below, tapping again closes it. */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabRow;
    private final FrameLayout panel;
    private FilterMenuAdapter adapter;
    private int openTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        // 44 dp converted to pixels, e.g. 132 px at density 3.
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        panel = new FrameLayout(context);
        // Hidden until a tab is tapped; only open() shows it.
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(FilterMenuAdapter adapter) {
        this.adapter = adapter;
        // Closes first so openTab cannot point at a tab of the previous adapter.
        close();
        tabRow.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.parseColor("#333333"));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; tapping another tab swaps panels without
                    // closing first.
                    if (openTab == index) close(); else open(index);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTabText(int position, String text) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < tabRow.getChildCount()) ((TextView) tabRow.getChildAt(position)).setText(text);
    }

    private void open(int index) {
        panel.removeAllViews();
        View view = adapter.getView(index);
        // The adapter caches its views and a view may have only one parent, so it is detached
        // before being added.
        if (view.getParent() != null) ((FrameLayout) view.getParent()).removeView(view);
        panel.addView(view);
        panel.setVisibility(VISIBLE);
        openTab = index;
        for (int i = 0; i < tabRow.getChildCount(); i++) tabRow.getChildAt(i).setSelected(i == index);
    }

    public void close() {
        panel.setVisibility(GONE);
        openTab = -1;
        for (int i = 0; i < tabRow.getChildCount(); i++) tabRow.getChildAt(i).setSelected(false);
    }

    public boolean isShowing() {
        // openTab is -1 whenever the menu is closed.
        return openTab >= 0;
    }
}
