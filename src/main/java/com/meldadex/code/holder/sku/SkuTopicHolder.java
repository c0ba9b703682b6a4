package com.meldadex.code.holder.sku;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.SkuRecommend;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.List;

/**
 * 人气热售: one card per recommended topic (picture, name, description); a tap opens its scheme.
 */
public class SkuTopicHolder extends RecyclerView.ViewHolder {
    private final ViewGroup container;

    public SkuTopicHolder(View itemView) {
        super(itemView);
        container = (ViewGroup) itemView.findViewById(R.id.ll_topics);
    }

    public void setTopics(List<SkuRecommend> topics) {
        // Cleared first because holders are recycled; otherwise cards from the previous bind would
        // stay.
        container.removeAllViews();
        // Null leaves the row empty.
        if (topics == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // topic is final so each click listener opens its own card's scheme.
        for (final SkuRecommend topic : topics) {
            // Inflated with the container as parent but not attached, so its layout params apply;
            // addView attaches it.
            View card = inflater.inflate(R.layout.item_sku_topic_card, container, false);
            ImageLoader.getInstance().displayImage(itemView.getContext(), topic.modelPicUrl, (ImageView) card.findViewById(R.id.iv_topic));
            ((TextView) card.findViewById(R.id.tv_topic_name)).setText(topic.modelName);
            ((TextView) card.findViewById(R.id.tv_topic_desc)).setText(topic.modelDesc);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().open(v.getContext(), topic.modelSchemaUrl);
                }
            });
            container.addView(card);
        }
    }
}
