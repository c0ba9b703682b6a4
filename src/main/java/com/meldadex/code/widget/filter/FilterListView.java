/*
 * Presents a vertical list of FilterKindFour options through ListFilterAdapter and turns the
 * adapter's current selection into a "&key=value" query fragment. setData stores urlKey and
 * replaces the items. When the adapter reports a selection, that fragment goes to
 * OnClickListListener, and one FilterItem keyed by urlKey goes to OnFilterDoneListener. A nonzero
 * style gives the same translucent backdrop, 2-pixel divider and 78%-of-style height as the grid
 * views.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.widget.filter.adapter.ListFilterAdapter;
import com.meldadex.code.widget.filter.model.FilterItem;
import com.meldadex.code.widget.filter.v2.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向列表
 */
public class FilterListView extends LinearLayout implements ListFilterAdapter.OnListPositionListener {
    private RecyclerView recyclerView;
    private ListFilterAdapter adapter;
    private String urlKey;
    private OnClickListListener clickListener;
    /**
     * Kept because initView takes no argument; both constructors that call initView assign it
     * first.
     */
    private Context context;
    private int tabIndex;
    private OnFilterDoneListener filterDoneListener;
    private int style;


    public FilterListView(Context ctx) {
        this(ctx, null);
    }

    /**
     * Chains through (Context), so style stays 0 and the list fills its parent.
     */
    public FilterListView(int tabIndex, Context context) {
        this(context);
        this.tabIndex = tabIndex;

    }

    public FilterListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    public FilterListView(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        initView();
    }

    private void initView() {
        boolean hasStyle = style != 0;
        recyclerView = new RecyclerView(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ListFilterAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        if (hasStyle) {
            setBackgroundResource(R.color.black);
            getBackground().setAlpha(180);
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e1));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        }

        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (hasStyle) {
            // For example, a style of 900 gives (int) 702.0, a height of 702 pixels.
            height = (int) (style * 0.78);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(recyclerView, layoutParams);
        setOrientation(LinearLayout.VERTICAL);
    }


    public void setData(String urlKey, List<FilterKindFour> filterKindFives) {
        this.urlKey = urlKey;
        adapter.clearItems();
        adapter.addAll(filterKindFives);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns null when nothing is selected or urlKey is empty. Otherwise, urlKey "sort" with
     * value "2" gives "&sort=2"; the value is not encoded.
     */
    public String getData() {
        FilterKindFour selectedItem = adapter.getSelectedItem();
        if (selectedItem == null || StringUtils.isEmpty(urlKey)) {
            return null;
        }
        return "&" + urlKey + "=" + selectedItem.value;
    }

    public interface OnClickListListener {
        void onItemClick(String value);
    }

    public void setOnClickListListener(OnClickListListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the list is hidden or shown; the backdrop and divider keep the container's
        // visibility.
        recyclerView.setVisibility(visibility);
    }

    @Override
    public void onPositionSelected(int position) {
        if  (clickListener!=null){
            // Can pass null, whenever getData finds no selection or no key.
            clickListener.onItemClick(getData());
        }
        if (filterDoneListener != null) {
            FilterKindFour item = adapter.getSelectedItem();
            // With no selection or key, onFilterDone is not called at all, whereas FilterGridView
            // sends an empty list in that case.
            if (item == null || StringUtils.isEmpty(urlKey)) {
                return;
            }
            List<FilterItem> list = new ArrayList<>();
            FilterItem filterItem = new FilterItem();
            filterItem.key = urlKey;
            filterItem.value = item.value;
            list.add(filterItem);
            // No display name is passed, and the last argument is false.
            filterDoneListener.onFilterDone(tabIndex, list, null, false);
        }
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.filterDoneListener = listener;
    }
}
