/*
 * Shows one filter group as an icon, a title and an expandable grid of choices, and turns the
 * checked choices back into a saved selection. setData fills the views and tunes the grid
 * according to the filter's urlParam. getSaveFilterItem later reads the grid's items and joins the
 * checked values.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindSix;
import com.meldadex.code.entity.FilterSelectedItem;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class TitleAndGridView extends LinearLayout {

	private ImageView  logoView;
	private TextView  titleView;
	private GridViewWithExpand gridView;

	private String urlParam;
	
	public TitleAndGridView(Context context) {
		this(context,null);
	}
	
	public TitleAndGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TitleAndGridView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initViews();
	}
	
	private void initViews(){
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0,getResources().getDimensionPixelSize(R.dimen.dimen17dp),0,0);
		LayoutInflater.from(getContext()).inflate(R.layout.view_title_gridview, this,true);
		logoView = (ImageView) findViewById(R.id.logo_img);
		titleView = (TextView) findViewById(R.id.title);
		gridView = (GridViewWithExpand) findViewById(R.id.grid_expand_layout);
	}
	
	public void setData(FilterKindFive filter){
        ImageLoader.getInstance().displayImage(getContext(), filter.icon, logoView);
		titleView.setText(filter.name);
		urlParam=filter.urlParam;
		// The mc group allows multiple choices and the bc group allows five text lines; nothing
		// here resets these, so a reused view keeps the settings.
		if("mc".equalsIgnoreCase(filter.urlParam))gridView.setSingleChoice(false);
        if("bc".equalsIgnoreCase(filter.urlParam))gridView.setMaxTextLine(5);
		gridView.setData(filter.urlParamValues);
		
	}

	/**
	 * Takes the single-choice flag from the grid and urlParam from the last setData call, so
	 * setData must run first.
	 */
	public FilterSelectedItem getSaveFilterItem(){
		FilterSelectedItem filterSelectedItem = new FilterSelectedItem();
		List<FilterKindSix> datas = gridView.getDatas();
		filterSelectedItem.isSingleChoice = gridView.isSingleChoice();
		filterSelectedItem.urlParam = urlParam;
		StringBuilder builder = new StringBuilder();
		int length = datas.size();
		// Builds a comma-separated list of checked values; checked values a and c produce a,c, at
		// this point.
		for(int i=0;i<length;i++){
			FilterKindSix kindSix = datas.get(i);
			if(kindSix.check == true){
				builder.append(kindSix.value);
				builder.append(",");
			}
		}

		// Drops the trailing comma, so a,c, becomes a,c; with nothing checked, the value is an
		// empty string.
		StringBuilder substring = !TextUtils.isEmpty(builder.toString()) ? new StringBuilder(builder.substring(0, builder.length() - 1)) : builder;
		filterSelectedItem.value = substring.toString();
		return filterSelectedItem;
	}

	public void clear(){
		gridView.clearSelection();
	}
}
