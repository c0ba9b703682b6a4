/*
 * Binds a nearby-moments card and opens the card's scheme URL on a tap. The card shows a title, an
 * optional user name, a description, up to three trend pictures and up to four user avatars.
 * Picture and avatar slots are filled from the item's lists by index, and any slot with no
 * matching entry is hidden.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.FeedsNearby;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class FeedsMomentsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView titleText;
    private final TextView descText;

    private FeedsNearby feedsNearby;
    /**
     * The three trend picture views in layout order; slot i shows URL i.
     */
    private ArrayList<ImageView> trendImages = new ArrayList(6);
    /**
     * The four avatar views in layout order; slot i shows user i.
     */
    private ArrayList<ImageView> avatarImages = new ArrayList(8);
    private final ImageView moreAvatar;
    private final TextView userNameText;

    public FeedsMomentsHolder(View itemView) {
        super(itemView);
        this.titleText = (TextView) itemView.findViewById(R.id.item_feeds_moments_txt_title);
        this.descText = (TextView) itemView.findViewById(R.id.item_feeds_moments_txt_des);

        trendImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_img_img1));
        trendImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_img_img2));
        trendImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_img_img3));

        avatarImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_avatar1));
        avatarImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_avatar2));
        avatarImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_avatar3));
        avatarImages.add((ImageView) itemView.findViewById(R.id.item_feeds_moments_avatar4));
        this.moreAvatar = (ImageView) itemView.findViewById(R.id.item_feeds_moments_avatar_more);
        this.userNameText = (TextView) itemView.findViewById(R.id.item_feeds_moments_txt_user_name);
        itemView.setOnClickListener(this);
    }

    public void bind(FeedsNearby feedsNearby) {
        this.feedsNearby = feedsNearby;
        this.titleText.setText(feedsNearby.title);
        // An empty user name hides the name view rather than leaving blank text.
        if (TextUtils.isEmpty(feedsNearby.userName)) {
            this.userNameText.setVisibility(View.GONE);
        } else {
            this.userNameText.setVisibility(View.VISIBLE);
            this.userNameText.setText(feedsNearby.userName);
        }
        this.descText.setText(feedsNearby.userTrendsDesc);

        // Each slot at or past the list size is hidden, and each slot before it is shown and
        // loaded. For example, two URLs hide the third slot and fill the first two.
        for (int index = trendImages.size() - 1; index >= 0; index--) {
            if (index >= feedsNearby.userTrendsSmallUrl.size()) {
                trendImages.get(index).setVisibility(View.GONE);
            } else {
                trendImages.get(index).setVisibility(View.VISIBLE);
                ImageView iv = trendImages.get(index);
                ImageLoader.getInstance().displayImage(iv.getContext(), feedsNearby.userTrendsSmallUrl.get(index), iv);
            }
        }

        // The more marker shows once there are four or more users, which is when every avatar slot
        // is in use. A null list counts as none.
        if (feedsNearby.users == null || feedsNearby.users.size() < 4) {
            this.moreAvatar.setVisibility(View.GONE);
        } else {
            this.moreAvatar.setVisibility(View.VISIBLE);
        }

        for (int index = avatarImages.size() - 1; index >= 0; index--) {
            // A null user list hides every avatar slot.
            if (feedsNearby.users == null || index >= feedsNearby.users.size()) {
                avatarImages.get(index).setVisibility(View.GONE);
            } else {
                avatarImages.get(index).setVisibility(View.VISIBLE);
                ImageView iv = avatarImages.get(index);
                ImageLoader.getInstance().displayWithPlaceholder(iv.getContext(), feedsNearby.users.get(index).showPicSmallUrl, iv, R.drawable.avatar_m);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the item stored by the last bind call.
        Router.getInstance().open(v.getContext(), feedsNearby.schemeUrl, null);
    }
}
