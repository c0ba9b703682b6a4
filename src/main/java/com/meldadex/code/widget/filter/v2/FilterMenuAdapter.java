package com.meldadex.code.widget.filter.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.widget.filter.FilterDoubleListView;
import com.meldadex.code.widget.filter.FilterGridView;
import com.meldadex.code.widget.filter.FilterListView;
import com.meldadex.code.widget.filter.FilterMultipleGridView;
import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.List;

/**
 * Builds the drop-down menu's panels from the filter kinds ("sort": list, "catalog": city
 * double list, "filter" and the classify kind "999": grids) and reports a choice to the listener,
 * closing the menu. selectedValue preselects that value in the classify grid.
 */
public class FilterMenuAdapter implements OnFilterDoneListener {
    private final DropDownMenu menu;
    private final Context context;
    private final List<FilterKindThird> kinds;
    private final FilterMenuListener listener;
    private final View[] views;
    private int selectedPosition = -1;
    private String selectedText;

    public FilterMenuAdapter(DropDownMenu menu, Context context, List<FilterKindThird> kinds, FilterMenuListener listener, String selectedValue) {
        this.menu = menu;
        this.context = context;
        this.kinds = kinds;
        this.listener = listener;
        // One view per kind, built once here and returned by getView on every open, so a panel
        // keeps its state between openings.
        this.views = new View[kinds.size()];
        // Searched only when selectedValue is non-null, and only in classify kinds with exactly
        // one child; if several values match, the last one wins.
        for (int i = 0; i < kinds.size() && selectedValue != null; i++) {
            FilterKindFour four = single(kinds.get(i));
            if (four == null || !FilterKindThird.TYPE_CLASSIFY.equals(kinds.get(i).value) || four.urlParamValues == null) continue;
            for (FilterKindFive five : four.urlParamValues) {
                if (five != null && selectedValue.equals(five.value)) {
                    selectedPosition = i;
                    selectedText = five.name;
                }
            }
        }
        // Built after the search so createView can see selectedPosition.
        for (int i = 0; i < kinds.size(); i++) views[i] = createView(i, selectedValue);
    }

    private static FilterKindFour single(FilterKindThird third) {
        // Null unless the list holds exactly one child; a list of two also gives null.
        return third != null && third.urlParamValues != null && third.urlParamValues.size() == 1 ? third.urlParamValues.get(0) : null;
    }

    private View createView(int i, String selectedValue) {
        FilterKindThird third = kinds.get(i);
        FilterKindFour four = single(third);
        // Check order decides the panel: sort, then catalog, then grid; anything left, including a
        // single child with urlParam "mc", gets the multi-grid.
        if ("sort".equals(third.urlParam)) {
            FilterListView view = new FilterListView(i, context);
            view.setOnFilterDoneListener(this);
            view.setData(third.urlParam, third.urlParamValues);
            return view;
        }
        if ("catalog".equals(third.urlParam) && four != null) {
            FilterDoubleListView view = new FilterDoubleListView(i, context);
            view.setOnFilterDoneListener(this);
            view.updateData(four.urlParam, four.urlParamValues);
            return view;
        }
        if (four != null && !"mc".equals(four.urlParam)) {
            // Only the preselected tab's grid is told to preselect.
            FilterGridView view = new FilterGridView(i, context, selectedPosition == i, selectedValue);
            view.setOnFilterDoneListener(this);
            view.setData(four.urlParam, four.urlParamValues);
            return view;
        }
        FilterMultipleGridView view = new FilterMultipleGridView(i, context);
        view.setOnFilterDoneListener(this);
        view.setData(third.urlParam, third.urlParamValues);
        return view;
    }

    public int getMenuCount() {
        return kinds.size();
    }

    public String getMenuTitle(int position) {
        String name = kinds.get(position).name;
        // The chosen name replaces the kind's title only for the preselected tab and only when it
        // is non-empty.
        return position == selectedPosition && !TextUtils.isEmpty(selectedText) ? selectedText : name;
    }

    public View getView(int position) {
        return views[position];
    }

    public boolean hasSelection() {
        return selectedPosition >= 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public void onFilterDone(int tabIndex, List<FilterItem> items, String text, boolean commonFilter) {
        // The menu closes before the listener runs, so the listener already sees it closed.
        menu.close();
        if (listener != null) listener.onFilterSelected(tabIndex, items, text, commonFilter);
    }
}
