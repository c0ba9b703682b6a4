/*
 * Hosts a horizontally scrolling inner RecyclerView of InterestRecommendRead items within one row
 * of an outer list. initView builds the inner list and its InterestRecommendAdapter once per
 * holder, so setData only hands new items to that adapter. obtain either inflates
 * item_layout_distinct through the private constructor, which tags the root, or returns the tag of
 * a recycled view.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InterestRecommendAdapter;
import com.meldadex.code.entity.live.InterestRecommendRead;
import com.meldadex.code.util.SpacingItemDecoration;
import com.meldadex.code.util.StringUtils;

import java.util.List;

public class InterestRecommendHolder extends RecyclerView.ViewHolder {
	private RecyclerView recyclerView;
	private InterestRecommendAdapter adapter;

	public InterestRecommendHolder(View itemView) {
		super(itemView);
		initView();
	}

	private InterestRecommendHolder(ViewGroup parent, boolean assertNothing) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_distinct, parent, false));
		initView();
		itemView.setTag(this);
	}

	private void initView() {
		recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycle_content);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
		// Disabling nested scrolling stops this inner list from dispatching its scrolls to an
		// enclosing nested-scrolling parent.
		recyclerView.setNestedScrollingEnabled(false);
		// 14dp, converted to pixels, is used for all three spacing values of the decoration.
		int space = StringUtils.dpToPx(itemView.getContext(), 14.0F);
		recyclerView.addItemDecoration(new SpacingItemDecoration(space, space, space));
		recyclerView.setHorizontalFadingEdgeEnabled(false);
		adapter = new InterestRecommendAdapter();
		recyclerView.setAdapter(adapter);
	}

	public static InterestRecommendHolder obtain(ViewGroup parent, View contentView) {
		if (contentView == null) {
			return new InterestRecommendHolder(parent, true);
		}
		return (InterestRecommendHolder) contentView.getTag();
	}

	public void setData(List<InterestRecommendRead> items) {
		adapter.setItems(items);
	}
}
