/*
 * Shows a list of coupons that can no longer be used, received as a parcelable list under the
 * intent extra "ExpiredCoupons". onCreate reads that list once into the coupons field. If the list
 * is null or empty, it inflates the empty-page stub; otherwise it wires a vertical RecyclerView to
 * CouponAdapter. The adapter reads the same coupons field on every bind, showing a count header at
 * position 0 and one greyed-out coupon card at each later position. The header back button
 * finishes the activity.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.CouponCode;

import java.util.ArrayList;

public class CouponNoUsedActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView couponList;
    /**
     * Created only when there is at least one coupon; it stays null when the empty page is shown.
     */
    CouponAdapter couponAdapter;
    private ArrayList<CouponCode> coupons;
    private ViewStub nullPageStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_noused);
        if (getIntent() != null) {
            coupons = getIntent().getParcelableArrayListExtra("ExpiredCoupons");
        }
        findViewById(R.id.header_left_back).setOnClickListener(this);
        // Sets the inherited title field and the header text from the same string resource.
        title=getString(R.string.noused_coupon);
        ((TextView) findViewById(R.id.header_txt_title)).setText(getString(R.string.noused_coupon));
        // A missing extra (null) and an empty list both lead to the empty page, and in that case
        // the RecyclerView is never configured.
        if (coupons == null || coupons.size() == 0) {
            showEmptyPage();
        } else {
            couponList = (RecyclerView) findViewById(R.id.coupon_list);
            couponList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            couponList.setLayoutManager(layoutManager);
            couponAdapter = new CouponAdapter();
            couponList.setAdapter(couponAdapter);
            couponList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must run at most once per activity; onCreate
     * is its only caller. The image and tip are looked up on the activity only after inflate,
     * because before that they are not in the view hierarchy. The layout holding the list is then
     * hidden.
     */
    private void showEmptyPage() {
        nullPageStub = (ViewStub) findViewById(R.id.nouser_coupon_nullPage);
        nullPageStub.inflate();
        ImageView imageView = (ImageView) findViewById(R.id.null_page_picture);
        TextView nullTip = (TextView) findViewById(R.id.null_page_tip);
        imageView.setImageResource(R.drawable.coupon_icon_nocoupon);
        nullTip.setText(R.string.none_nouse_coupon_tip);
        ((RelativeLayout) findViewById(R.id.noused_layout)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
        }
    }


    /**
     * Lists coupons.size() + 1 rows: row 0 is a summary header and row i shows coupons[i - 1].
     * With three coupons, getItemCount returns 4 and position 2 binds coupons.get(1).
     */
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Resolved once per adapter from the activity's resources and applied to every coupon
         * card, so all card texts share one colour.
         */
        private int textColor = getResources().getColor(R.color.color_9);

        public CouponAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is a coupon card and type 0 is the header, matching getItemViewType; no
            // other type is produced, so the null return is not reached from this adapter.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_noused, parent, false);
                return new CouponViewHolder(view);
            } else if (viewType == 0) {
                View tip = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_tip, parent, false);
                return new CouponNoUsedActivity.CouponAdapter.TipViewHolder(tip);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 1) {
                // The position is shifted by one because row 0 is the header.
                CouponCode couponCode = coupons.get(position - 1);
                CouponViewHolder viewHolder = (CouponViewHolder) holder;
                // Every card gets the disabled background and the muted text colour, since every
                // coupon in this list is unusable.
                viewHolder.root.setBackgroundResource(R.drawable.coponlist_bg_disable);
                viewHolder.applyTextColor(textColor);
                viewHolder.title.setText(couponCode.title);
                viewHolder.price.setText(couponCode.discountValueDesc);
                String dollarString="";
                // discountType 4 shows the value with the 折 unit, a discount rate; any other type
                // uses 元, yuan.
                if (couponCode.discountType== 4 ){
                    dollarString="折";
                } else {
                    dollarString="元";
                }
                viewHolder.dollar.setText(dollarString);
                viewHolder.price.requestLayout();
                String endDate;
                // validityTip is a format string that takes the begin date and then the end date.
                endDate = String.format(getResources().getString(R.string.validityTip), couponCode.beginDate, couponCode.endDate);
                viewHolder.endDate.setText(endDate);
                // expired 1 shows the disabled label and expired 2 shows the used label; any other
                // value sets no image here.
                if (couponCode.expired == 1) {
                    viewHolder.labelImg.setImageResource(R.drawable.coupon_label_disable);
                } else if (couponCode.expired == 2) {
                    viewHolder.labelImg.setImageResource(R.drawable.coupon_label_used);
                }
                // An empty rules string clears the rule text from the recycled holder.
                if (!TextUtils.isEmpty(couponCode.rules)) {
                    viewHolder.rule.setText(Html.fromHtml(couponCode.rules));
                } else {
                    viewHolder.rule.setText("");
                }
            } else if (type == 0) {
                CouponNoUsedActivity.CouponAdapter.TipViewHolder tipViewHolder = (CouponNoUsedActivity.CouponAdapter.TipViewHolder) holder;
                // The header hides its spacer and shows the coupon count followed by a fixed
                // suffix; for example, 3 coupons give "3" plus the coupon_number_unuseable text.
                tipViewHolder.space.setVisibility(View.GONE);
                tipViewHolder.title.setText(coupons.size() + getString(R.string.coupon_number_unuseable));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list arrived; otherwise it returns one more than the coupon count
            // to make room for the header.
            if (coupons == null)
                return 0;
            return coupons.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row is the header; every other row is a coupon card.
            if (position == 0)
                return 0;
            else
                return 1;
        }

        public class TipViewHolder extends RecyclerView.ViewHolder {
            View space;
            TextView title;

            public TipViewHolder(View v) {
                super(v);
                space = v.findViewById(R.id.item_coupon_tip_space);
                title = (TextView) v.findViewById(R.id.item_coupon_tip_title);

            }
        }

        public class CouponViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout root;
            TextView title;
            TextView price;
            TextView dollar;
            TextView endDate;
            TextView rule;
            private ImageView labelImg;

            /**
             * Sets one colour on all five texts of the card, and every bind calls it, so a
             * recycled holder always shows the current colour.
             */
            public void applyTextColor(int color) {
                title.setTextColor(color);
                price.setTextColor(color);
                endDate.setTextColor(color);
                rule.setTextColor(color);
                dollar.setTextColor(color);
            }

            public CouponViewHolder(View v) {
                super(v);
                // The item layout's root view must be a RelativeLayout, or this cast fails.
                root = (RelativeLayout) v;
                rule = (TextView) v.findViewById(R.id.coupon_item_rule);
                dollar = (TextView) v.findViewById(R.id.coupon_item_dollar);
                title = (TextView) v.findViewById(R.id.coupon_item_title);
                price = (TextView) v.findViewById(R.id.coupon_item_price);
                endDate = (TextView) v.findViewById(R.id.coupon_item_endDate);
                labelImg = (ImageView) v.findViewById(R.id.coupon_label_img);
            }
        }
    }
}
