/*
 * Shows recommended reading items as rows with an image and a title. A tap opens the item's
 * schemeUrl through the Router. setItems replaces the list and refreshes every row.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.InterestRecommendRead;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.List;

public class InterestRecommendReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<InterestRecommendRead> items;

    public InterestRecommendReadAdapter(List<InterestRecommendRead> items) {
        this.items = items;
    }

    public void setItems(List<InterestRecommendRead> items) {
        this.items = items;
        // Refreshes the whole list, since the new list may differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendReadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_item_recommends_read, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendReadViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The holder keeps the entry it last bound, so a click on a recycled row opens whichever entry
     * the row currently shows.
     */
    class RecommendReadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView titleView;
        InterestRecommendRead recommend;

        public RecommendReadViewHolder(View itemView) {
            super(itemView);
            // The listener is registered once, at creation. It reads the recommend field at click
            // time, not at bind time.
            itemView.setOnClickListener(this);
            imageView = ((ImageView) itemView.findViewById(R.id.item_recommend_image));
            titleView = ((TextView) itemView.findViewById(R.id.item_recommend_title));
        }

        public void bind(InterestRecommendRead recommend, int position) {
            this.recommend = recommend;
            titleView.setText(recommend.title);
            // The image is loaded with the image view's own context.
            ImageLoader.getInstance().displayImage(imageView.getContext(), recommend.picUrl, imageView);
        }

        @Override
        public void onClick(View v) {
            // Any exception from opening the link is printed and swallowed, so a bad link does not
            // crash the tap.
            try {
                Router.getInstance().open(v.getContext(), recommend.schemeUrl, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
