/*
 * Shows a membership pass as a list: position 0 is a header card bound to the stored pass, and
 * each later position shows one coupon from the inherited items list, shifted back by one.
 * setMemberPass stores the pass and feeds its coupon list into the items, and getItemCount and
 * getItemViewType both reserve the first slot for the header.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.MemberCardViewHolder;
import com.meldadex.code.adapter.recycler.holder.YPassCouponViewHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.MemberYPass;
import com.meldadex.code.entity.YPassCoupon;

public class MemberPassAdapter extends BaseRecyclerAdapter<YPassCoupon, RecyclerView.ViewHolder> {

    /**
     * Pass shown in the header row; setMemberPass reads its privilege field at once, so it must be
     * given a non-null pass.
     */
    private MemberYPass memberPass;

    public MemberPassAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 gets view type 0 from getItemViewType, so exactly one header is
        // inflated; every other row uses the coupon card layout.
        return viewType == 0 ? new MemberCardViewHolder(inflater.inflate(R.layout.item_pass_hearder, parent, false))
                : new YPassCouponViewHolder(inflater.inflate(R.layout.item_pass_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberCardViewHolder) {
            MemberCardViewHolder cardViewHolder = (MemberCardViewHolder) holder;
            cardViewHolder.bindMember(memberPass);
        } else if (holder instanceof YPassCouponViewHolder) {
            YPassCouponViewHolder couponViewHolder = (YPassCouponViewHolder) holder;
            // Coupons start at adapter position 1, so position 3 binds items index 2.
            couponViewHolder.bindCoupon(items.get(position - 1));
        }
    }

    public void setMemberPass(MemberYPass memberPass) {
        this.memberPass = memberPass;
        // With no privilege, no coupon list or an empty one, only a refresh is requested so the
        // header redraws with the new pass; otherwise the coupons are handed to addAll.
        if (memberPass.privilege == null
                || memberPass.privilege.couponList == null
                || memberPass.privilege.couponList.size() == 0) {
            notifyDataSetChanged();
        } else {
            addAll(memberPass.privilege.couponList);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so with no coupons the count is still 1.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }
}
