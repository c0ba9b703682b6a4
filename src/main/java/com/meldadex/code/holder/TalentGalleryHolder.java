/*
 * Fills a container with one card per recommended user, showing an avatar with badges, a shortened
 * name and the fan count. Tapping a card records a statistic and opens that user's personal
 * center. bindView must be called first, because it finds the container and tags this holder on
 * the parent. bindUsers then clears and rebuilds every card.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.VipImageView;

import java.util.List;

/**
 * 名人画廊
 */

public class TalentGalleryHolder {

    private LinearLayout talentLayout;

    public void bindView(View parent) {
        talentLayout = (LinearLayout) parent.findViewById(R.id.talent_gallery_view);
        parent.setTag(this);
    }

    public void bindUsers(final Context context, List<RecommendUser> users) {
        // A null or empty list returns before the container is cleared, so the existing cards
        // stay.
        if (users == null || users.size() == 0) return;

        talentLayout.removeAllViews();

        final int size = users.size();
        for (int i = 0; i < size; ++i) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_talent_gallery, talentLayout, false);
            VipImageView imgView = (VipImageView) rootView.findViewById(R.id.avatar_img);
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.talent_layout);
            TextView nameTv = (TextView) rootView.findViewById(R.id.name_txt);
            TextView typeTv = (TextView) rootView.findViewById(R.id.type_txt);
            final RecommendUser user = users.get(i);
            // The name goes through StringUtils.limitLength with a limit of 4.
            nameTv.setText(StringUtils.limitLength(4, user.name));
            // The fan count fills the fans_num string resource through String.format.
            typeTv.setText(String.format(context.getString(R.string.fans_num), user.fans));
            String picUrl = user.showPicSmallUrl;
            boolean isVip = user.isVip == 1;
            // The second badge flag passed to setAvatar comes from isPublic.
            boolean isTalent = user.isPublic == 1;
            imgView.setAvatar(picUrl, isVip, isTalent);
            // The listener sits on the inner talent layout rather than the whole card. It captures
            // this loop's user, so each card opens its own user.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().trackEventWithPosition(context,"SNS-search-popular", "用户,"+user.id,1);

                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", user.id);
                    context.startActivity(intent);
                }
            });

            talentLayout.addView(rootView);
        }
    }

}
