/*
 * Binds a row that shows talents as inflated person views inside galleryLayout, plus a more link.
 * bind rebuilds galleryLayout's children only when a different Talents object arrives. It sets
 * each NoPicPersonWithFollowView's indexes, user info, event id and follow state. onClick opens
 * AddFriendsActivity from the more link.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.entity.live.Talent;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.view.NoPicPersonWithFollowView;

import java.util.List;

public class TalentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Talents talents;
    public View rootView;
    private LinearLayout galleryLayout;
    private TextView moreText;

    public static TalentHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new TalentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent, parent, false));
        } else {
            return (TalentHolder) convertView.getTag();
        }
    }

    public TalentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        galleryLayout = (LinearLayout) itemView.findViewById(R.id.talent_gallery_view);
        moreText = (TextView) itemView.findViewById(R.id.more_tv);
        moreText.setOnClickListener(this);
        rootView.setTag(this);

    }

    public void bind(Context context, Talents item, int position) {
        // The identity check skips the rebuild when the same Talents object is bound again.
        if (item == null || this.talents == item) {
            return;
        }
        this.talents = item;
        List<Talent> talents = this.talents.data;
        // An empty or missing list returns after recording the item, so galleryLayout keeps the
        // children it already had.
        if (talents == null || talents.size() == 0) {
            return;
        }
        // Old children are cleared first, so each rebuild shows exactly one view per talent.
        galleryLayout.removeAllViews();
        for (int i = 0; i < talents.size(); i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_talent_list, galleryLayout, false);
            NoPicPersonWithFollowView userRecommendView = (NoPicPersonWithFollowView) inflate.findViewById(R.id.item_recommend_talent);
            Talent talent = talents.get(i);
            if (talent.recommendType == 1) {
                userRecommendView.setMobile("");
            }

            // i is the talent's index within this row, and position is the row's index in the
            // outer list.
            userRecommendView.setSecondPosition(i);
            userRecommendView.setPosition(12, position);
            userRecommendView.bindInfo(talent.showPicSmallUrl, talent.userName, talent.isVip, talent.isPublic, talent.isTalent, talent.isStar);
            userRecommendView.setUserId(talent.userId);
            userRecommendView.setEventId("sns_discover_recommend_follow");
            userRecommendView.setDistance(talent.talentData);
            userRecommendView.markRelationshipSet();
            userRecommendView.setRelation(talent.isFollow);
            galleryLayout.addView(inflate);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_tv) {
            Intent intent = new Intent(v.getContext(), AddFriendsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        }
    }
}
