/*
 * Shows a two-level filter picker: a left list of FilterKindFour categories and a right list of
 * the selected category's FilterKindFive options. setData picks the first category and option
 * marked check, or index 0 when none is marked, and seeds params with "catalog" and the category's
 * urlParam. A left click moves the check flag and reloads the right list. A right click marks the
 * option, rebuilds params and reports to OnClickRightListener. The params map is one shared
 * object, returned as-is by getParamsAll.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.FilterLeftAdapter;
import com.meldadex.code.adapter.FilterListAdapter;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.manager.StatisticsManager;

import java.util.HashMap;
import java.util.List;

/**
 * 筛选左边view
 */

public class FilterLeftView extends LinearLayout{
    private ListView leftListView;
    private ListView rightListView;
    private FilterLeftAdapter leftAdapter;
    private FilterListAdapter rightAdapter;
    /**
     * The caller's list, kept by reference; the check flags of its elements are changed in place.
     */
    private List<FilterKindFour> kinds;
    /**
     * The selected category's value, sent under the "catalog" key.
     */
    private String selectedValue;
    /**
     * Set only in setData; left clicks do not update it.
     */
    private String tabName;
    private OnClickRightListener rightClickListener;
    private FilterKindFour selectedKind;
    private FilterKindFive selectedSub;
    private int selectedLeftIndex = 0;
    /**
     * One map reused for every selection; callers holding it see later changes.
     */
    private HashMap<String, String> params = new HashMap<>();

    public FilterLeftView(Context context) {
        this(context , null);
    }

    public FilterLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_filter_left,this,true);
        leftListView = (ListView) findViewById(R.id.left_listview);
        rightListView = (ListView) findViewById(R.id.right_listview);

        leftAdapter = new FilterLeftAdapter(getContext());
        leftListView.setAdapter(leftAdapter);
        leftAdapter.setListener(new ChildClickCallback() {
            @Override
            public void onChildClick(View view, int position) {
                try {
                    if (kinds == null || kinds.size() == 0) {
                        return;
                    }
                    // kinds and selectedKind are both assigned in setData, so this handler acts
                    // only after data has arrived.
                    selectedKind.check = false;
                    selectedLeftIndex = position;
                    selectedKind = kinds.get(position);
                    selectedKind.check = true;
                    selectedValue = selectedKind.value;
                    // Only the right list is refilled here; params keeps the old option until a
                    // right item is clicked.
                    rightAdapter.clearBaseSelection();
                    rightAdapter.addAll(selectedKind.urlParamValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rightAdapter = new FilterListAdapter(getContext());
        rightListView.setAdapter(rightAdapter);
        rightAdapter.setListener(new ChildClickCallback() {
            @Override
            public void onChildClick(View view, int position) {
                if (kinds == null || kinds.size() == 0) {
                    return;
                }
                FilterKindFour kindFour = null;
                // Falls back to the first category when the index is -1.
                if (selectedLeftIndex != -1) {
                    kindFour = kinds.get(selectedLeftIndex);
                } else {
                    kindFour = kinds.get(0);
                }
                List<FilterKindFive> kindFiveList = kindFour.urlParamValues;
                if (kindFiveList == null || kindFiveList.size() == 0) {
                    return;
                }
                String name = kindFour.name;
                String urlParamName = kindFour.urlParam;
                // The previous option may belong to another category, so only one option is marked
                // across all categories.
                if (selectedSub != null) {
                    selectedSub.check = false;
                }
                selectedSub = kindFiveList.get(position);
                if(selectedSub == null){
                    return;
                }
                selectedSub.check = true;
                if (rightClickListener != null){
                    // params is rebuilt to exactly two entries, and only when a listener is set;
                    // for example a category with value "A" and urlParam "p" plus an option with
                    // value "B" gives {catalog=A, p=B}.
                    params.clear();
                    params.put("catalog",selectedValue);
                    params.put(urlParamName,selectedSub.value);
                    trackSubCondition(selectedValue,selectedSub.name);
                    // The first option reports the category's name as the label; the others report
                    // their own name.
                    if(position == 0){
                        rightClickListener.onRightClick(selectedValue, name, params);
                    }else {
                        rightClickListener.onRightClick(selectedValue, selectedSub.name, params);
                    }
                }
            }
        });

    }

    /**
     * Known catalog values map to fixed labels, with "3" and "6" sharing one; any other value is
     * logged raw. The option name is appended after a comma.
     */
    private void trackSubCondition(String selectedValue, String name) {
        if("-1".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "全部,"+name, 1);
        }else if("31".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "餐厅,"+name, 1);
        }else if("32".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "美容/SPA,"+name, 1);
        }else if("1".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "活动,"+name, 1);
        }else if("2".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "美食,"+name, 1);
        }else if("3".equals(selectedValue) || "6".equals(selectedValue)){
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", "生活课程,"+name, 1);
        }else {
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERHOST-subcondition", selectedValue+","+name, 1);
        }
    }

    public String getTabName() {
        return tabName;
    }

    public void setData(List<FilterKindFour> data){
        try {
            // Null or empty data is ignored, and the earlier selection and params are kept.
            if (data == null || data.size() == 0) {
                return;
            }
            kinds = data;
            leftAdapter.addAll(kinds);
            selectedKind = kinds.get(0);
            selectedLeftIndex = 0;
            // Picks the first category marked check; for example flags [false, true, false] select
            // index 1.
            for(int i = 0 ; i < kinds.size() ; i++){
                FilterKindFour kind = kinds.get(i);
                if(kind.check) {
                    selectedKind = kind;
                    selectedLeftIndex = i;
                    break;
                }
            }
            selectedValue = selectedKind.value;
            tabName = selectedKind.name;
            params.clear();
            params.put("catalog", selectedValue);
            String urlName = selectedKind.urlParam;
            // The right list is emptied before the options are checked, so a category without
            // options leaves it empty and params holds only "catalog".
            rightAdapter.clear();
            FilterKindFour kindFour = kinds.get(selectedLeftIndex);
            if (kindFour == null || kindFour.urlParamValues == null || kindFour.urlParamValues.size() <= 0) {
                return;
            }
            List<FilterKindFive> subDataList = kindFour.urlParamValues;
            // Defaults to the first option unless a later one is marked check.
            selectedSub = subDataList.get(0);
            for (FilterKindFive sub : subDataList) {
                if (sub.check) {
                    selectedSub = sub;
                    break;
                }
            }
            params.put(urlName,selectedSub.value);
            rightAdapter.addAll(subDataList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnClickRightListener{
        void onRightClick(String value, String name, HashMap<String, String> params);
    }

    /**
     * Returns the live map rather than a copy made here.
     */
    public HashMap<String, String> getParamsAll() {
        return params;
    }

    public void setOnClickRightListener(OnClickRightListener listener){
        rightClickListener = listener;
    }
}
