/*
 * Inflates a ranking card and binds a Rank's image, title and subtitle; tapping the card opens the
 * rank's scheme URL through the router. The holder tags itself on the root view, so create()
 * returns the existing holder when it gets a recycled view.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.Rank;
import com.meldadex.router.Router;

public class RankViewHolder {

    private final View rootView;
    private final TextView subTitleView;
    private final TextView titleView;
    private final ImageView rankImage;

    public RankViewHolder(ViewGroup container){
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_collection_rank, container, false);
        subTitleView = (TextView) rootView.findViewById(R.id.sub_title_tv);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        rankImage = (ImageView) rootView.findViewById(R.id.rank_img);
        rootView.setTag(this);
    }

    public static RankViewHolder create(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new RankViewHolder(parent);
        } else {
            return (RankViewHolder) convertView.getTag();
        }
    }

    /**
     * A null rank returns the root view untouched, keeping its earlier content and listener. Each
     * bind installs a new click listener, so a tap always follows the rank bound last. The root
     * view is returned so callers can use it as the list item.
     */
    public View bindRank(final Rank rank) {
        if(rank == null) return rootView;
        Glide.with(rootView.getContext()).load(rank.picUrl).into(rankImage);
        titleView.setText(rank.title);
        subTitleView.setText(rank.viceTitle);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(v.getContext(), rank.schemeUrl, null);
            }
        });
        return rootView;
    }
}
