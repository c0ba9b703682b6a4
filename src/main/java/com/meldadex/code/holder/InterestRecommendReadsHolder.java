/*
 * Binds a list row with a title and a horizontal list of recommended reads. The constructor sets
 * up the inner RecyclerView once and tags the root view with the holder, so create can recover it
 * from a recycled view. bind then fills the title and either creates the inner adapter on first
 * use or hands the new items to the existing one.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InterestRecommendReadAdapter;
import com.meldadex.code.entity.live.InterestRecommendReads;
import com.meldadex.code.util.SpacingItemDecoration;
import com.meldadex.code.util.StringUtils;

public class InterestRecommendReadsHolder extends RecyclerView.ViewHolder {
    private InterestRecommendReadAdapter adapter;
    private TextView titleText;
    private RecyclerView contentList;

    private int position;

    public static InterestRecommendReadsHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new InterestRecommendReadsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_feeds_recommends_read, parent, false));
        } else {
            return (InterestRecommendReadsHolder) convertView.getTag();
        }
    }

    public InterestRecommendReadsHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.item_interest_recommends_txt_title);
        contentList = (RecyclerView) itemView.findViewById(R.id.item_interest_recommends_content);
        // The inner list stays out of the outer list's nested scrolling and scrolls horizontally,
        // with spacing added by SpacingItemDecoration.
        contentList.setHasFixedSize(true);
        contentList.setNestedScrollingEnabled(false);
        contentList.setHorizontalFadingEdgeEnabled(false);
        int space = StringUtils.dpToPx(itemView.getContext(), 13);
        contentList.addItemDecoration(new SpacingItemDecoration(StringUtils.dpToPx(itemView.getContext(), 9), space, space));
        contentList.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));

        itemView.setTag(this);
    }

    public void bind(InterestRecommendReads item, int position) {
        this.position = position;
        // An empty title leaves the text from the previous bind in place.
        if (!TextUtils.isEmpty(item.title)){
            titleText.setText(item.title);
        }
        // The adapter is built once per holder; later binds reuse it through setItems instead of
        // replacing it.
        if (adapter == null){
            adapter = new InterestRecommendReadAdapter(item.data);
            contentList.setAdapter(adapter);
        }else{
            adapter.setItems(item.data);
        }
    }
}
