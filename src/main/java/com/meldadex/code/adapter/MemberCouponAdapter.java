/*
 * Lists member coupons as a title row showing the free count, one row per coupon and a closing tip
 * row, or a single empty-page row when there are no coupons. getItemCount, getItemViewType and
 * onBindViewHolder share the offset: coupon rows start at position 1, so each reads
 * items.get(position - 1). removeCoupon drops one coupon by its id, lowers freeCount and redraws
 * the list.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.CouponEmptyViewHolder;
import com.meldadex.code.adapter.recycler.holder.CouponTipViewHolder;
import com.meldadex.code.adapter.recycler.holder.CouponTitleViewHolder;
import com.meldadex.code.adapter.recycler.holder.MemberCouponHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.MemberCoupon;
import com.meldadex.code.util.StringUtils;

public class MemberCouponAdapter extends BaseRecyclerAdapter<MemberCoupon, RecyclerView.ViewHolder> {

    /**
     * Number printed in the title row; setFreeCount does not refresh the list, so it shows on the
     * next bind.
     */
    private int freeCount;

    public MemberCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // No coupons gives one row, the empty page from type 3.
        if (items == null || items.size() == 0) {
            return 1;
        }
        // Two extra rows beyond the inherited count: the title at position 0 and the tip after the
        // last coupon.
        return super.getItemCount() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CouponTitleViewHolder(inflater.inflate(R.layout.item_coupon_tip, parent, false));
            case 1:
                return new MemberCouponHolder(inflater.inflate(R.layout.item_member_coupon, parent, false));
            case 2:
                return new CouponTipViewHolder(inflater.inflate(R.layout.item_coupon_click, parent, false));
            case 3:
                // Empty-page holder built with mode 0; UnusableCouponAdapter builds the same
                // holder with 1.
                return new CouponEmptyViewHolder(inflater.inflate(R.layout.null_page_show, parent, false), 0);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponTitleViewHolder) {
            CouponTitleViewHolder titleViewHolder = (CouponTitleViewHolder) holder;
            // Title text is the count followed by the coupon_free_useable string.
            titleViewHolder.setTitleText(freeCount + context.getString(R.string.coupon_free_useable));
        } else if (holder instanceof CouponEmptyViewHolder) {
            CouponEmptyViewHolder emptyViewHolder = (CouponEmptyViewHolder) holder;
            emptyViewHolder.bind(context.getString(R.string.no_free_coupon_tip), context.getString(R.string.free_coupon_check));
        } else if (holder instanceof MemberCouponHolder) {
            MemberCouponHolder memberCouponHolder = (MemberCouponHolder) holder;
            // Shifts by one to skip the title row, so position 1 binds the first coupon.
            memberCouponHolder.bind(context, items.get(position - 1));
        } else if (holder instanceof CouponTipViewHolder) {
            CouponTipViewHolder tipViewHolder = (CouponTipViewHolder) holder;
            tipViewHolder.setTipText(context.getString(R.string.free_coupon_check));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data makes every position the empty-page type, matching the single row from
        // getItemCount.
        if (items == null || items.size() == 0) {
            return 3;
        }
        if (position == 0) {
            return 0;
        }
        // With 3 coupons, position 0 is the title, 1 to 3 are coupons and 4 is the tip.
        if (position == items.size() + 1) {
            return 2;
        }
        return 1;
    }

    /**
     * 优免券列表删除单个券
     *
     * @param couponId 优免券ID
     */
    public void removeCoupon(String couponId) {
        // Null or empty ids are ignored without redrawing.
        if (StringUtils.isEmpty(couponId)) {
            return;
        }
        try {
            for (MemberCoupon item : items) {
                // Compares against the coupon's hostVipEquitiesId turned into a string, so numeric
                // ids match their text form.
                if (couponId.equals(item.hostVipEquitiesId + "")) {
                    // Stops right after removing the first match, because going on with the
                    // for-each after changing the list would throw
                    // ConcurrentModificationException.
                    items.remove(item);
                    // The count drops only while above 1, so this method never takes it below 1.
                    if (freeCount > 1) {
                        freeCount--;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
