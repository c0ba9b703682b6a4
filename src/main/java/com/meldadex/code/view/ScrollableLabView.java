package com.meldadex.code.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.callback.IndexChangeCallback;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.entity.NavigationTabItem;

import java.util.ArrayList;
import java.util.List;

/** Horizontally scrolling row of text tabs; the selected one is highlighted and kept in view. */
public class ScrollableLabView extends HorizontalScrollView implements View.OnClickListener {
    private final LinearLayout tabs;
    private final List<String> titles = new ArrayList<>();
    private IndexChangeCallback tabChangeListener;
    /**
     * -1 means no tab is selected.
     */
    private int current = -1;

    public ScrollableLabView(Context context) {
        this(context, null);
    }

    public ScrollableLabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // Wrap-content width lets the row grow wider than the screen and scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabChangeListener(IndexChangeCallback listener) {
        tabChangeListener = listener;
    }

    public void setTabs(List<NavigationTabItem> items) {
        List<String> list = new ArrayList<>();
        for (NavigationTabItem item : items) list.add(item.title);
        showTabs(list, 0);
    }

    public void setTabs(List<Interest> interests, int selectIndex) {
        List<String> list = new ArrayList<>();
        for (Interest item : interests) list.add(item.title);
        showTabs(list, selectIndex);
    }

    private void showTabs(List<String> list, int selectIndex) {
        titles.clear();
        titles.addAll(list);
        tabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(list.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            // The tag holds the index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // If selectIndex is out of range, or the list is empty, nothing is highlighted and current
        // stays -1.
        current = -1;
        setCurrentTab(selectIndex);
    }

    public String getTabTitle(int position) {
        // Out-of-range positions give empty text instead of an exception.
        return position >= 0 && position < titles.size() ? titles.get(position) : "";
    }

    /** Highlights the tab at position without notifying the listener. */
    public void setCurrentTab(int position) {
        // An out-of-range position is ignored and the old selection stays.
        if (position < 0 || position >= tabs.getChildCount()) return;
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.parseColor("#C8A063") : Color.parseColor("#666666"));
        }
        final View tab = tabs.getChildAt(position);
        // Posted so the scroll uses widths after layout. Tabs just added by showTabs still measure
        // 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Centers the tab. A tab at left 400, 100 wide, in a 300-wide view scrolls to 300.
                // The scroll view clamps the value, so edge tabs stop at the ends.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int before = current, after = (Integer) v.getTag();
        setCurrentTab(after);
        // The listener hears only changes made by taps. Re-tapping the selected tab and calls from
        // code do not notify. before is -1 on the first tap.
        if (tabChangeListener != null && before != after) tabChangeListener.onIndexChanged(before, after);
    }
}
