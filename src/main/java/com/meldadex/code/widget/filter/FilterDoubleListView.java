/*
 * Builds a two-pane filter picker: a left list of FilterKindFive groups and a right list of the
 * FilterKindSix values of the selected left entry. updateData fills both panes. It preselects the
 * left entry whose value matches firstListParam, or else the first one, and checks that entry's
 * first right value. Choosing a left entry reloads the right adapter with that entry's values.
 * Choosing a right entry reports the URL fragments of both adapters to OnClickRightListener and
 * their FilterItems to OnFilterDoneListener. A nonzero style sets the panel height to 78% of style
 * and adds a translucent black backdrop.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindSix;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.widget.filter.adapter.LeftFilterAdapter;
import com.meldadex.code.widget.filter.adapter.RightFilterAdapter;
import com.meldadex.code.widget.filter.model.FilterItem;
import com.meldadex.code.widget.filter.v2.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 双级列表
 */
public class FilterDoubleListView extends LinearLayout {

    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private LeftFilterAdapter leftAdapter;
    private RightFilterAdapter rightAdapter;
    private String firstListParam;
    private OnClickRightListener rightClickListener;
    private OnFilterDoneListener filterDoneListener;
    private HashMap<String, String> datas = new HashMap<>();
    /**
     * Tab index handed back in onFilterDone; it stays 0 unless the (int, Context) constructor is
     * used.
     */
    private int tabPosition;
    private String tabName;
    /**
     * Zero, which every constructor except (Context, int) leaves in place, makes the panel fill
     * its parent with no backdrop. Any other value is used as the base for the panel height.
     */
    private int style;

    public FilterDoubleListView(Context context, int style) {
        super(context);
        this.style = style;
        initView(context);
    }

    public FilterDoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Chains through (Context), so initView has already run with style 0 before tabPosition is
     * set; this works because tabPosition is only read later, inside the right-item callback.
     */
    public FilterDoubleListView(int tabPosition, Context context) {
        this(context);
        this.tabPosition = tabPosition;
    }

    public FilterDoubleListView(Context context) {
        this(context, null);
    }

    public FilterDoubleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        boolean hasStyle = style != 0;
        // Inflated without attaching so it can be added below with its own LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_double_list, this, false);
        leftRecyclerView = (RecyclerView) view.findViewById(R.id.left_listview);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        leftRecyclerView.setLayoutManager(lm);

        rightRecyclerView = (RecyclerView) view.findViewById(R.id.right_listview);
        LinearLayoutManager lm2 = new LinearLayoutManager(context);
        rightRecyclerView.setLayoutManager(lm2);

        leftAdapter = new LeftFilterAdapter(getContext());
        leftRecyclerView.setAdapter(leftAdapter);
        // rightAdapter is assigned only after this listener is registered, but the callback runs
        // on a later left selection, when it already exists. The right list is cleared before
        // being refilled with the chosen group's values.
        leftAdapter.setListener(new LeftFilterAdapter.LeftSelectListener() {
            @Override
            public void onSelected(String name, List<FilterKindSix> list) {
                try {
                    rightAdapter.clearItems();
                    rightAdapter.setData(name, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rightAdapter = new RightFilterAdapter(getContext());
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setListener(new RightFilterAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(FilterKindSix data) {
                if (rightClickListener != null) {
                    // The left adapter's fragment comes first, followed by the right adapter's.
                    String value = leftAdapter.buildUrlParam() + rightAdapter.buildUrlParam();
                    rightClickListener.onSelected(value);
                }
                if (filterDoneListener != null) {
                    List<FilterItem> filterItems = new ArrayList<>();
                    // toFilterResult is called twice per adapter, and a null result is skipped, so
                    // the list holds zero, one or two items.
                    if (leftAdapter.toFilterResult() != null) {
                        filterItems.add(leftAdapter.toFilterResult());
                    }
                    if (rightAdapter.toFilterResult() != null) {
                        filterItems.add(rightAdapter.toFilterResult());
                    }
                    // No display name is passed, and the last argument is false.
                    filterDoneListener.onFilterDone(tabPosition, filterItems, null, false);
                }
            }

        });

        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (hasStyle) {
            // The cast truncates: a style of 1000 gives 780 pixels, and 1001 gives 780.78, which
            // becomes 780.
            height = (int) (style * 0.78);
        }
        LayoutParams rootViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        addView(view, rootViewLayoutParams);
        if (hasStyle) { //添加背景
            setBackgroundResource(R.color.black);
            // Alpha 180 out of 255 lets the content behind show through the black backdrop.
            getBackground().setAlpha(180);
        }
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Takes effect only on the next updateData call, where it is compared with each
     * FilterKindFive.value.
     */
    public void setFirstListParam(String firstListParam) {
        this.firstListParam = firstListParam;
    }


    /**
     * A null or empty list returns at once and leaves whatever both panes already show.
     */
    public void updateData(String groupId, List<FilterKindFive> list) {
        try {
            if (list == null || list.size() == 0) {
                return;
            }
            int position = 0;
            FilterKindFive select = null;
            if (!StringUtils.isEmpty(firstListParam)) {
                // The loop does not stop at a match, so the last matching entry wins. For example,
                // values [a, b, b] with firstListParam "b" select position 2.
                for (int i = 0; i < list.size(); i++) {
                    FilterKindFive data = list.get(i);
                    if (data != null && data.value != null && data.value.equals(firstListParam)) {
                        position = i;
                        select = data;
                    }
                }
            }
            // With no match, or no firstListParam, the first entry is used and position stays 0.
            if (select == null) {
                select = list.get(0);
            }
            // Marks the caller's own entity before it is handed to the adapter, so the adapter
            // receives it already checked.
            select.check = true;

            leftAdapter.clearItems();
            rightAdapter.clearItems();
            leftAdapter.setData(groupId, list);
            leftRecyclerView.smoothScrollToPosition(position);
            // The right pane is filled only when the selected group has values; otherwise it stays
            // empty after the clear above. The group's first value is checked, and the group's
            // urlParam is passed as the name.
            if (select.urlParamValues != null && select.urlParamValues.size() > 0) {
                select.urlParamValues.get(0).check = true;
                rightAdapter.setData(select.urlParam, select.urlParamValues);
            }

        } catch (Exception e) {
            // Any exception is only printed, so the panes can be left half-updated.
            e.printStackTrace();
        }

    }

    public HashMap<String, String> getDatas() {
        return datas;

    }

    public void setOnClickRightListener(OnClickRightListener listener) {
        this.rightClickListener = listener;
    }

    public interface OnClickRightListener {
        void onSelected(String value);
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.filterDoneListener = listener;
    }
}
