/*
 * Builds one TitleAndGridView per FilterKindFive group inside a container and handles its reset
 * and confirm buttons. Reset clears every grid and the stored params. Confirm collects one
 * FilterSelectedItem per grid into a urlParam-to-value map and passes that map to
 * OnClickOkListener. The same map object is cleared and refilled on each confirm.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterSelectedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选中间view
 */

public class FilterMiddleView extends LinearLayout implements View.OnClickListener{
    private TextView resetButton;
    private TextView okButton;
    private LinearLayout container;
    /**
     * The same instance is passed to every onConfirm call, so a listener that keeps it sees it
     * cleared on the next reset or confirm.
     */
    private HashMap<String, String> selectedParams = new HashMap<>();

    public FilterMiddleView(Context context) {
        super(context);
        init(context);
    }

    public FilterMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_filter_middle,this,true);
        container = (LinearLayout) findViewById(R.id.middle_layout);
        resetButton = (TextView) findViewById(R.id.middle_reset);
        okButton = (TextView) findViewById(R.id.middle_ok);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    public interface OnClickOkListener{
        void onConfirm(HashMap<String,String> params);
    }

    private OnClickOkListener okListener;
    public void setOnClickOkListener(OnClickOkListener listener){
        okListener = listener;
    }
    /**
     * Set by reset and cleared by setData and confirm.
     */
    private boolean resetPending = false;

    /**
     * A null list is ignored and the current grids are kept; otherwise every grid is replaced.
     */
    public void setData(List<FilterKindFive> list){
        if(list == null){
            return;
        }
        container.removeAllViews();
        resetPending = false;
        for(int i = 0; i < list.size(); i++){
            FilterKindFive five = list.get(i);
            TitleAndGridView titleAndGridView = new TitleAndGridView(getContext());
            titleAndGridView.setData(five);
            container.addView(titleAndGridView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.middle_reset:
                resetPending = true;
                // Only TitleAndGridView children are cleared; any other child in the container is
                // skipped.
                for(int i = 0; i < container.getChildCount(); i++){
                    View view = container.getChildAt(i);
                    if(view instanceof TitleAndGridView){
                        TitleAndGridView gridView = (TitleAndGridView)view;
                        gridView.clear();
                    }
                }
                if(selectedParams != null){
                    selectedParams.clear();
                }
                break;
            case R.id.middle_ok:

                if(resetPending){
                    // Cleared even when no listener is set.
                    resetPending = false;
                }
                if(okListener == null){
                    // With no listener, nothing is collected and the map keeps its previous
                    // entries.
                    return;
                }
                if(selectedParams != null){
                    selectedParams.clear();
                }
                List<FilterSelectedItem> resultList = new ArrayList<>();
                // Each grid adds one entry keyed by its urlParam; when two grids share a urlParam,
                // the later grid's value overwrites the earlier one.
                for(int i = 0; i < container.getChildCount(); i++){
                    View view = container.getChildAt(i);
                    if(view instanceof TitleAndGridView){
                        TitleAndGridView gridView = (TitleAndGridView)view;
                        FilterSelectedItem item = gridView.getSaveFilterItem();
                        resultList.add(item);
                        selectedParams.put(item.urlParam,item.value);
                    }
                }
                okListener.onConfirm(selectedParams);
                break;
        }
    }
}
