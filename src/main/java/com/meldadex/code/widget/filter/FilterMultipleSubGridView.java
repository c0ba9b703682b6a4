/*
 * Renders one filter group: an icon and a title above a four-column grid of the group's
 * FilterKindFive values, held in a MultiGridFilterAdapter. The group's urlParam is kept so the
 * checked values can be produced as a "&param=v1,v2" fragment by getDatas or as a FilterItem with
 * the same comma-joined value by getItemData. A group whose urlParam equals "mc", ignoring case,
 * is put in single-choice mode; every other group is multiple-choice. The last three methods
 * simply delegate to the adapter's selection calls.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.decor.GridTopPaddingDecoration;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.filter.adapter.MultiGridFilterAdapter;
import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.ArrayList;

/**
 * 多级九宫格的子视图
 */
public class FilterMultipleSubGridView extends LinearLayout {

    private RecyclerView recyclerView;

    private MultiGridFilterAdapter adapter;

    private TextView titleView;
    private ImageView logoView;
    private String urlParam;

    public FilterMultipleSubGridView(Context context) {
        this(context, null);
    }

    public FilterMultipleSubGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterMultipleSubGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The top padding separates each group from the one above when several are stacked.
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen17dp), 0, 0);
        // Attached to this view, so the findViewById calls below can find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_multiple_sub_gridview, this, true);
        logoView = (ImageView) findViewById(R.id.logo_img);
        titleView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.grid_expand_layout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridTopPaddingDecoration(context));
        adapter = new MultiGridFilterAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null data leaves the view unchanged. Values are appended with addAll rather than replaced,
     * and FilterMultipleGridView builds a new sub-grid for every group.
     */
    public void setData(FilterKindFour data) {
        if (data == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(getContext(), data.icon, logoView);
        titleView.setText(data.name);
        urlParam = data.urlParam;
        // Calling equalsIgnoreCase on the literal means a null urlParam does not throw; it simply
        // selects multiple-choice mode.
        if ("mc".equalsIgnoreCase(data.urlParam)) {
            adapter.setMultiple(false);
        } else {
            adapter.setMultiple(true);
        }
        adapter.addAll(data.urlParamValues);
    }

    /**
     * Returns null when nothing is checked. For example, urlParam "brand" with checked values 3
     * and 7 gives "&brand=3,7".
     */
    public String getDatas() {
        ArrayList<FilterKindFive> checkedItems = adapter.getCheckedItems();
        StringBuilder res = new StringBuilder();
        if (checkedItems == null || checkedItems.size() == 0) {
            return null;
        }
        for (int i = 0; i < checkedItems.size(); i++) {
            res.append(checkedItems.get(i).value);
            if (i != checkedItems.size() - 1) {
                res.append(",");
            }
        }
        return "&" + urlParam + "=" + res.toString();
    }

    @Nullable
    public FilterItem getItemData() {
        // Reads the adapter through getCheckedItemsOrNull, a different call from the one getDatas
        // uses; an empty or null result returns null.
        ArrayList<FilterKindFive> checkedItems = adapter.getCheckedItemsOrNull();
        if (checkedItems == null || checkedItems.size() == 0) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        FilterItem filterItem = new FilterItem();
        for (int i = 0; i < checkedItems.size(); i++) {
            res.append(checkedItems.get(i).value);
            if (i != checkedItems.size() - 1) {
                res.append(",");
            }
        }
        // For the example above, key "brand" and value "3,7".
        filterItem.key = urlParam;
        filterItem.value = res.toString();
        return filterItem;
    }

    public void clearSelection() {
        // FilterMultipleGridView.restore calls this on every group.
        adapter.restoreSelection();
    }

    public void selectAll() {
        adapter.clearChecked();
    }

    public void saveSelection() {
        // FilterMultipleGridView.confirm calls this after reading both forms of the selection.
        adapter.commitSelection();
    }

}
