/*
 * Shows one YPass coupon row: title, optional remaining count, subtitle and expiry date.
 * bindCoupon fills these views and replaces the top area's click listener. On a tap, that listener
 * posts a MemberTabEvent with the coupon's tab index on the default EventBus.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.YPassCoupon;
import com.meldadex.code.entity.eventbus.MemberTabEvent;
import com.meldadex.code.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * YPass优惠券
 */

public class YPassCouponViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    //名字
    private TextView nameTv;
    //数量
    private TextView numTv;
    //说明
    private TextView descTv;
    //时间
    private TextView timeTv;

    //特权
    private TextView featuresTv;

    //上部
    private RelativeLayout topLayout;

    public YPassCouponViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        numTv = (TextView) itemView.findViewById(R.id.num_tv);
        descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        timeTv = (TextView) itemView.findViewById(R.id.time_tv);

        featuresTv = (TextView) itemView.findViewById(R.id.features_tv);

        topLayout = (RelativeLayout) itemView.findViewById(R.id.top_layout);


    }

    /**
     * item must not be null. All text fields are rewritten, and the count view is shown or hidden,
     * on each call.
     */
    public void bindCoupon(YPassCoupon item) {
        nameTv.setText(item.title);

        // An empty surplus value hides the count with GONE. Otherwise the count is shown again,
        // which a reused row may need after being hidden.
        if (StringUtils.isEmpty(item.surplus)) {
            numTv.setVisibility(View.GONE);
        } else {
            numTv.setText(item.surplus);
            numTv.setVisibility(View.VISIBLE);
        }

        descTv.setText(item.subTitle);
        timeTv.setText(item.expiredDate);

        // tabIndex is copied into a final local so the anonymous listener can capture it. It may
        // be null because it is an Integer.
        final Integer tabIndex = item.tabIndex;

        // The listener is replaced on each bind, so a tap always posts the tab index of the coupon
        // shown now.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MemberTabEvent(tabIndex));
            }
        });
    }
}
