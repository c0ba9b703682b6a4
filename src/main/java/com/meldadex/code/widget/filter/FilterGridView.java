/*
 * Shows FilterKindFive options in a four-column grid backed by GridFilterAdapter and listens to
 * that adapter's selection changes itself. setData replaces the items. For a view built with
 * autoSelect and an initialPos, it then selects the item whose value equals initialPos. On each
 * selection, the selected item is sent with the current urlParam to OnClickGridListener. A
 * FilterItem list, holding one item or none, is sent with the item's name to OnFilterDoneListener.
 * A nonzero style adds a translucent black backdrop and a 2-pixel divider above the grid, and caps
 * the grid height at 78% of style.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.decor.GridPaddingDecoration;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.widget.filter.adapter.GridFilterAdapter;
import com.meldadex.code.widget.filter.model.FilterItem;
import com.meldadex.code.widget.filter.v2.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格
 */
public class FilterGridView extends LinearLayout implements GridFilterAdapter.OnPositionChangeListener {
    private RecyclerView recyclerView;
    private GridFilterAdapter gridAdapter;
    private OnClickGridListener clickGridListener;
    private int tabIndex;//当前tab下标
    private String urlParam;
    /**
     * Besides enabling the initial selection in setData, true also stops setCurPos from notifying
     * the click listener.
     */
    private boolean autoSelect;
    private String initialPos;
    private OnFilterDoneListener onFilterDoneListener;
    private int style;

    /**
     * Chains through (Context), so the view is built with style 0: full height and no backdrop.
     */
    public FilterGridView(int tabIndex, Context ctx, boolean autoSelect, String initialPos) {
        this(ctx);
        this.tabIndex = tabIndex;
        this.autoSelect = autoSelect;
        this.initialPos = initialPos;
    }

    public FilterGridView(Context ctx) {
        this(ctx, null);
    }

    public FilterGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FilterGridView(Context context, int style) {
        super(context);
        this.style = style;
        initView(context);
    }


    private void initView(Context context) {
        boolean hasStyle = style != 0;
        recyclerView = new RecyclerView(context);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridPaddingDecoration(context));
        gridAdapter = new GridFilterAdapter(context);
        recyclerView.setAdapter(gridAdapter);
        // The grid itself is white, so with a style only the area the grid does not cover shows
        // the dimmed backdrop.
        recyclerView.setBackground(ContextCompat.getDrawable(context, R.color.white));
        gridAdapter.setListener(this);

        if (hasStyle) {
            setBackgroundResource(R.color.black);
            getBackground().setAlpha(180);
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e1));
            // Added before the grid, so once the orientation is vertical the divider sits above
            // it; the height of 2 is in pixels.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        }

        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (hasStyle) {
            height = (int) (style * 0.78);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);

        addView(recyclerView, layoutParams);
        // LinearLayout stacks horizontally by default; vertical puts the divider and the grid in a
        // column.
        setOrientation(LinearLayout.VERTICAL);
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setData(String urlParam, List<FilterKindFive> filterKindFives) {
        // Stored first because setCurPos and onPositionSelected both report this key.
        this.urlParam = urlParam;
        gridAdapter.clearItems();
        gridAdapter.addAll(filterKindFives);

        if (autoSelect && initialPos != null) {
            setCurPos(initialPos);
        }
    }

    /**
     * Selects the item whose value equals pos. The click listener is told only when autoSelect is
     * false, a listener is set and a match was found, so the automatic selection from setData
     * never reaches it here.
     */
    public void setCurPos(String pos) {
        FilterKindFive kindFive = gridAdapter.selectByValue(pos);
        if (!autoSelect && clickGridListener != null && kindFive != null) {
            clickGridListener.onCellClick(urlParam, kindFive);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the grid is hidden or shown; the container, with its backdrop and divider, keeps
        // its own visibility.
        recyclerView.setVisibility(visibility);
    }

    public FilterKindFive getData() {
        return gridAdapter.getSelectedItem();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public interface OnClickGridListener {
        void onCellClick(String key, FilterKindFive data);
    }

    @Override
    public void onPositionSelected(int position) {
        if (clickGridListener != null) {
            clickGridListener.onCellClick(urlParam, getData());
        }

        if (onFilterDoneListener != null) {
            List<FilterItem> list = new ArrayList<>();
            FilterItem filterItem = gridAdapter.toFilterResult();
            if (filterItem != null) {
                // The adapter's key is replaced by this view's urlParam.
                filterItem.key = urlParam;
                list.add(filterItem);
            }
            // The name is the empty string when nothing is selected. Unlike the other filter
            // views, this one passes true as the last argument.
            onFilterDoneListener.onFilterDone(tabIndex, list, filterItem != null ? filterItem.name : "", true);
        }
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.onFilterDoneListener = listener;
    }

    public void setOnClickGridListener(OnClickGridListener listener) {
        this.clickGridListener = listener;
    }
}
