/*
 * Wraps a grid inflated from a layout and bound to a FilterGridAdapter, forwarding data, choice
 * mode, selection clearing and text limits to that adapter. The adapter is created in initView
 * during construction, and every other method works through it. The singleChoice field records the
 * mode last passed to setSingleChoice and defaults to true.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.adapter.FilterGridAdapter;
import com.meldadex.code.entity.FilterKindSix;

import java.util.List;

public class GridViewWithExpand extends LinearLayout{

    private boolean singleChoice = true;
	private FilterGridAdapter adapter;
	private NoScrollGridView gridView;
	
    public GridViewWithExpand(Context context) {
        this(context, null);
    }

    public GridViewWithExpand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewWithExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableGridLayout);
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_gridview_expand, this, true);
        // The inflated layout must contain a NoScrollGridView with this id, or the cast fails.
        gridView = (NoScrollGridView) findViewById(R.id.diy_gridView);
        adapter = new FilterGridAdapter(getContext());
        gridView.setAdapter(adapter);
    }
    
    public List<FilterKindSix> getDatas(){
		return adapter.getItems();
    }
    
    public void setSingleChoice(boolean choice){
    	this.singleChoice = choice;
    	adapter.setSingleChoice(choice);
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    /**
     * Replaces the contents: the adapter is cleared before the new list is added.
     */
    public void setData(List<FilterKindSix> datas){
		adapter.clear();
		adapter.addAll(datas);
    }

	public void clearSelection() {
		adapter.uncheckAll();
	}

	/**
	 * The line count is passed unchanged to the adapter's setMaxNameLength.
	 */
	public void setMaxTextLine(int lines) {
		adapter.setMaxNameLength(lines);
	}
	
}
