/*
 * Lists unusable member coupons as a title row with the free count followed by one row per coupon,
 * or a single empty-page row when there are none. Unlike MemberCouponAdapter there is no closing
 * tip row, so coupons fill positions 1 to n and each reads items.get(position - 1). The empty page
 * shows emptyTip when set, otherwise a default message.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.CouponEmptyViewHolder;
import com.meldadex.code.adapter.recycler.holder.CouponTitleViewHolder;
import com.meldadex.code.adapter.recycler.holder.MemberCouponHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.MemberCoupon;
import com.meldadex.code.util.StringUtils;

public class UnusableCouponAdapter extends BaseRecyclerAdapter<MemberCoupon, RecyclerView.ViewHolder> {

    /**
     * freeCount and emptyTip are used on the next bind; their setters do not refresh the list.
     */
    private int freeCount;
    private String emptyTip;

    public UnusableCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // No coupons gives one row, the empty page from type 2.
        if (items == null || items.size() == 0) {
            return 1;
        }
        // One extra row beyond the inherited count, for the title at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CouponTitleViewHolder(inflater.inflate(R.layout.item_coupon_tip, parent, false));
            case 1:
                return new MemberCouponHolder(inflater.inflate(R.layout.item_member_coupon, parent, false));
            case 2:
                // Same empty-page holder as the usable-coupon list, built with mode 1.
                return new CouponEmptyViewHolder(inflater.inflate(R.layout.null_page_show, parent, false), 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponTitleViewHolder) {
            CouponTitleViewHolder titleViewHolder = (CouponTitleViewHolder) holder;
            // Title text is the count followed by the coupon_free_unuseable string.
            titleViewHolder.setTitleText(freeCount + context.getString(R.string.coupon_free_unuseable));
        } else if (holder instanceof CouponEmptyViewHolder) {
            CouponEmptyViewHolder emptyViewHolder = (CouponEmptyViewHolder) holder;
            // A non-empty emptyTip replaces the default no_free_coupon_unuser_tip text; the second
            // line always tells how to get coupons.
            if (!StringUtils.isEmpty(emptyTip)) {
                emptyViewHolder.bind(emptyTip, context.getString(R.string.member_center_how_to_get_coupon));
            } else {
                emptyViewHolder.bind(context.getString(R.string.no_free_coupon_unuser_tip), context.getString(R.string.member_center_how_to_get_coupon));
            }
        } else if (holder instanceof MemberCouponHolder) {
            MemberCouponHolder memberCouponHolder = (MemberCouponHolder) holder;
            // Shifts by one to skip the title row, so with 3 coupons positions 1 to 3 bind items 0
            // to 2.
            memberCouponHolder.bind(context, items.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data makes every position the empty-page type, matching the single row from
        // getItemCount.
        if (items == null || items.size() == 0) {
            return 2;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }
}
