/*
 * Check-more tile whose tap posts a CheckMoreRecommendEquitiesEvent on the default EventBus, so
 * any subscriber decides what happens next.
 */
package com.meldadex.code.adapter.recycler.member.checkmore;

import android.view.View;

import com.meldadex.code.entity.eventbus.CheckMoreRecommendEquitiesEvent;

public class RecommendEquitiesHolder extends CheckMoreBaseHolder {

    public RecommendEquitiesHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onMoreClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckMoreRecommendEquitiesEvent());
    }

}
