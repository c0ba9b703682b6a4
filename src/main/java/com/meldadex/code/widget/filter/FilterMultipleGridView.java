/*
 * Stacks one FilterMultipleSubGridView per FilterKindFour group inside an inflated container that
 * also holds reset and OK buttons. OK walks the sub-grids in order and concatenates their query
 * fragments for OnClickMultipleGridListener. It also gathers their FilterItems for
 * OnFilterDoneListener and commits each sub-grid's selection. Reset calls selectAll on each
 * sub-grid, and restore calls clearSelection on each. The subGridViews list holds the state all
 * three actions walk, and each setData call rebuilds it.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.widget.filter.model.FilterItem;
import com.meldadex.code.widget.filter.v2.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级九宫格列表
 */
public class FilterMultipleGridView extends LinearLayout implements View.OnClickListener {
    private LinearLayout gridContainer;
    private boolean expanded = false;
    private ArrayList<FilterMultipleSubGridView> subGridViews = new ArrayList<>();
    private OnClickMultipleGridListener clickListener;
    private OnFilterDoneListener filterDoneListener;
    private List<FilterKindFour> groups;

    private int tabIndex;
    private int style;

    public FilterMultipleGridView(Context context, int style) {
        super(context);
        this.style = style;
        this.initView(context);
    }

    public FilterMultipleGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FilterMultipleGridView(Context context) {
        this(context, null);
    }

    /**
     * Chains through (Context), so the view is built with style 0.
     */
    public FilterMultipleGridView(int tabIndex, Context context) {
        this(context);
        this.tabIndex = tabIndex;
    }

    public FilterMultipleGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        boolean hasStyle = style != 0;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_filter_multiple_grid, this, false);
        gridContainer = (LinearLayout) contentView.findViewById(R.id.grid_layout);
        TextView reset = (TextView) contentView.findViewById(R.id.middle_reset_tv);
        TextView ok = (TextView) contentView.findViewById(R.id.middle_ok_tv);
        // Both buttons share this view's onClick, which tells them apart by id.
        ok.setOnClickListener(this);
        reset.setOnClickListener(this);
        if (hasStyle) {
            setBackgroundResource(R.color.black);
            getBackground().setAlpha(180);
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e1));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));

        }
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (hasStyle) {
            height = (int) (style * 0.78);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(contentView, layoutParams);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null list is ignored and the existing sub-grids are kept; an empty list clears both the
     * container and subGridViews.
     */
    public void setData(String urlParam, List<FilterKindFour> groups) {
        if (groups == null) {
            return;
        }
        // The container and subGridViews are cleared together, so the list always matches the
        // sub-grids on screen, in the same order.
        gridContainer.removeAllViews();
        this.groups = groups;
        subGridViews.clear();
        for (int i = 0; i < groups.size(); i++) {
            FilterKindFour group = groups.get(i);
            // Each group gets a fresh sub-grid with its own adapter, so selections in one group do
            // not affect another.
            final FilterMultipleSubGridView subGridView = new FilterMultipleSubGridView(getContext());
            subGridViews.add(subGridView);
            subGridView.setData(group);
            gridContainer.addView(subGridView);
        }
    }

    public interface OnClickMultipleGridListener {
        void onConfirm(String value);
    }

    public void setOnClickMultipleGridListener(OnClickMultipleGridListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.middle_reset_tv:
                reset();
                break;
            case R.id.middle_ok_tv:
                confirm();
                break;
        }
    }

    /**
     * Calls selectAll on each sub-grid only. No listener is told, and nothing is committed until
     * OK.
     */
    public void reset() {
        if (subGridViews == null) {
            return;
        }
        for (FilterMultipleSubGridView subGridView : subGridViews) {
            subGridView.selectAll();
        }
    }

    /**
     * Sub-grids with nothing checked add nothing. For example, fragments "&a=1" and null give
     * "&a=1", and no checked items at all give "".
     */
    private void confirm() {
        StringBuilder res = new StringBuilder();
        List<FilterItem> list = new ArrayList<>();
        for (FilterMultipleSubGridView subGridView : subGridViews) {
            String instance = subGridView.getDatas();
            if (!StringUtils.isEmpty(instance)) {
                res.append(instance);
            }
            FilterItem item = subGridView.getItemData();
            if (item != null) {
                list.add(item);
            }
            // Committed only after both reads, so the values reported are the pending selection
            // being confirmed.
            subGridView.saveSelection();
        }
        if (clickListener != null) {
            clickListener.onConfirm(res.toString());
        }
        if (filterDoneListener != null) {
            // The list may be empty when no group has a checked value.
            filterDoneListener.onFilterDone(tabIndex, list, null, false);
        }
    }

    /**
     * Calls clearSelection on each sub-grid; no listener is notified.
     */
    public void restore() {
        if (subGridViews != null) {
            for (FilterMultipleSubGridView subGridView : subGridViews) {
                subGridView.clearSelection();
            }
        }
    }

    public void setOnFilterDoneListener(OnFilterDoneListener filterDoneListener) {
        this.filterDoneListener = filterDoneListener;
    }
}
