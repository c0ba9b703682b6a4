/*
 * Shows a list of interest recommendations as images, each opening its scheme URL through Router
 * when tapped. setItems swaps the whole list and refreshes, each holder keeps the item it was last
 * bound to, and its click handler logs a statistics event and then routes to that item's
 * schemeUrl.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.InterestRecommendRead;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.List;

public class InterestRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<InterestRecommendRead> items;

    /**
     * Replaces the list and redraws every row; passing null results in an empty list.
     */
    public void setItems(List<InterestRecommendRead> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InterestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_item_distinct,parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterestViewHolder) holder).bind(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    class InterestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        /**
         * Set by bind so the click handler uses the entry currently shown in this recycled holder.
         */
        InterestRecommendRead item;

        public InterestViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.sub_item_distinct_image);
        }

        public void bind(InterestRecommendRead read,int position) {
            this.item = read;
            // Only the picture is bound; the position argument is not used here.
            ImageLoader.getInstance().displayImage(image.getContext(), read.picUrl, image);
        }

        @Override
        public void onClick(View v) {
            try {
                // The event value is "position,schemeUrl", e.g. "2," followed by the URL for the
                // third row; any exception from tracking or routing is caught and printed so the
                // tap does not crash.
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_classify_detail_clk", getAdapterPosition() + "," + item.schemeUrl);
                Router.getInstance().open(v.getContext(), this.item.schemeUrl, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
