/*
 * Lists the user's coupons on two tabs: tabType 0 for usable coupons and 1 for unusable ones. With
 * data, row 0 is a header showing the count, coupons follow from row 1, and the usable tab adds a
 * footer row that opens the unusable-coupon card page. With no data there is a single empty-page
 * row. getItemCount, getItemViewType and onBindViewHolder must agree on this layout and on the
 * one-row offset from the header. The items list fills the rows, while promotionList is passed
 * separately to PromotionsCardActivity.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PromotionsCardActivity;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.Promotions;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.router.Router;

import java.util.ArrayList;

/**
 * 类名：我的优惠券的适配器
 */
public class PromotionsAdapter extends BaseRecyclerAdapter<Promotions, RecyclerView.ViewHolder> {

    /**
     * This list is sent as the "data" extra when the card page opens. It is separate from items,
     * which fill the rows.
     */
    private ArrayList<Promotions> promotionList;
    /**
     * Read on every count, type and bind call, so a change only shows on the next refresh.
     */
    private int tabType = 0;   //0----- 可用的优惠券列表    1------不可用的优惠券列表

    public PromotionsAdapter(Context context) {
        super(context);

    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setPromotions(ArrayList<Promotions> datas) {
        this.promotionList = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 is the empty page, 1 is the header, 2 is a coupon and 3 is the footer.
        if (viewType == 1) { //【优惠券】顶部标题的ViewType
            CouponTipViewHolder holder = new CouponTipViewHolder(inflater.inflate(R.layout.item_coupon_tip, parent, false));
            return holder;

        } else if (viewType == 3) { //底部的ViewType
            CouponClickViewHolder holder = new CouponClickViewHolder(inflater.inflate(R.layout.item_coupon_click, parent, false));
            return holder;

        } else if (viewType == 0) {   //没有数据时候的ViewType
            EmptyViewHolder holder = new EmptyViewHolder(inflater.inflate(R.layout.null_page_show, parent, false));
            return holder;
        } else {   //ViewType == 2
            return new PromotionViewHolder(inflater.inflate(R.layout.item_promotions, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PromotionViewHolder) {

            // Subtracts one because the header occupies row 0. For example, position 1 binds
            // items[0].
            Promotions item = items.get(position - 1);
            if (item != null) {

                // Shows a placeholder until the poster loads. dontAnimate turns off Glide's
                // fade-in.
                DrawableRequestBuilder<String> imageRequest = Glide.with(context)
                        .load(item.salePic)
                        .placeholder(R.drawable.bg_information_default0036)
                        .dontAnimate();
                imageRequest.into(((PromotionViewHolder) holder).saleImage);

                ((PromotionViewHolder) holder).typeView.setText(item.typeDesc);
                ((PromotionViewHolder) holder).descView.setText(item.saleDesc);
                ((PromotionViewHolder) holder).nameView.setText(item.saleName);
                ((PromotionViewHolder) holder).timeView.setText(item.saleTime);

                // On the usable tab the dimming shadow is hidden. The time text uses common_text
                // only when isHighlight is 1, and color_9 otherwise.
                if (tabType == 0) {

                    //隐藏不可用的阴影
                    ViewUtils.setGone(true, ((PromotionViewHolder) holder).shadowView);

                    if (item.isHighlight == 1) {
                        ((PromotionViewHolder) holder).timeView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                    } else {
                        ((PromotionViewHolder) holder).timeView.setTextColor(ContextCompat.getColor(context, R.color.color_9));
                    }

                } else { //tabType = 1,表示不可用优惠券

                    //隐藏使用按钮
                    ViewUtils.setGone(true, ((PromotionViewHolder) holder).useView);

                    //【显示】阴影    和状态提示TextView
                    ViewUtils.setGone(false, ((PromotionViewHolder) holder).shadowView, ((PromotionViewHolder) holder).statusView);
                    ((PromotionViewHolder) holder).statusView.setText(item.statusDesc);
                    ((PromotionViewHolder) holder).descView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                    ((PromotionViewHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                }
            }

        } else if (holder instanceof CouponTipViewHolder) {

            String title;
            if (tabType == 0) {
                // The count in the header is items.size(). For example, 3 coupons format the
                // number 3 into tips_promotions_num.
                title = String.format(context.getString(R.string.tips_promotions_num), items.size());
            } else {
                title = String.format(context.getString(R.string.tips_cant_use_promotions),items.size());
            }
            ((CouponTipViewHolder) holder).titleView.setText(title);

        } else if (holder instanceof CouponClickViewHolder) {

            ((CouponClickViewHolder) holder).tipView.setText(R.string.tips_check_cant_use_promotions);

        } else if (holder instanceof EmptyViewHolder) {

            // The empty page always shows the no-coupon picture. Only the usable tab shows the
            // link to unusable coupons.
            String text = "";
            ((EmptyViewHolder) holder).pictureView.setImageResource(R.drawable.coupon_icon_nocoupon);
            if (tabType == 0) {

                text = context.getString(R.string.tips_no_promotions);

                //显示底部的布局
                ViewUtils.setGone(false, ((EmptyViewHolder) holder).noUsedLayout);

                ((EmptyViewHolder) holder).couponTipView.setText(R.string.tips_check_cant_use_promotions);
            } else {

                // On the unusable tab there is nothing further to link to, so the bottom link is
                // hidden.
                text = context.getString(R.string.tips_no_cant_use_promotions);

                //隐藏底部的布局
                ViewUtils.setGone(true, ((EmptyViewHolder) holder).noUsedLayout);

            }
            ((EmptyViewHolder) holder).tipView.setText(text);
        }
    }

    /**
     * Opens the coupon card page with type 1 and whatever promotionList holds at click time. The
     * footer row and the empty-page link both use this.
     */
    private void launchCardActivity() {
        Intent intent = new Intent(context, PromotionsCardActivity.class);

        // Passes the fixed type value 1 to PromotionsCardActivity.
        intent.putExtra("type", 1);

        intent.putExtra("data", promotionList);
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {

        // Usable tab with 3 coupons: the count is 5, so row 0 is the header, rows 1 to 3 are
        // coupons and row 4 is the footer.
        if (tabType == 0) {

            if (items == null || items.size() == 0) {    //可用的优惠券没有数据,返回空数据类型
                return 0;
            } else {
                if (position == 0) {     //可用的优惠券有数据,且位置number=0,返回顶部标题类型
                    return 1;
                } else if (position == getItemCount() - 1) {    //可用的优惠券有数据,且是最后一项,返回底部类型
                    return 3;
                } else { //可用的优惠券有数据,且位置在0~getItemCount-1之间,返回通用类型
                    return 2;
                }
            }
        } else {    //不可用优惠券列表

            // Unusable tab with 3 coupons: the count is 4, so row 0 is the header and rows 1 to 3
            // are coupons. There is no footer.
            if (items == null || items.size() == 0) {  //不可用的优惠券没有数据,返回空数据类型
                return 0;
            } else {
                if (position == 0) {   //不可用的优惠券有数据,且位置number=0,返回顶部标题类型
                    return 1;
                } else {      //不可用的优惠券有数据,其余位置返回通用类型
                    return 2;
                }
            }
        }

    }

    @Override
    public int getItemCount() {

        if (tabType == 0) {

            // An empty list still reports one row, so the empty page can be shown.
            if (items == null || items.size() == 0) {  //可用的优惠券，返回空数据类型

                return 1;
            } else {//顶部标题，列表，底部提示
                // Two extra rows, for the header and the footer.
                return items.size() + 2;
            }

        } else {   //tabType = 1  不可用的优惠券，返回空数据类型

            if (items == null || items.size() == 0) {
                return 1;
            } else {//顶部标题，列表
                // One extra row, for the header only.
                return items.size() + 1;
            }
        }
    }

    /**
     * 优惠券没有数据的ViewHolder
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;
        private TextView tipView;
        /**
         * The bottom link to the unusable-coupon list. Binding shows it only on the usable tab.
         */
        private RelativeLayout noUsedLayout;
        private TextView couponTipView;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {

            pictureView = (ImageView) itemView.findViewById(R.id.null_page_picture);
            tipView = (TextView) itemView.findViewById(R.id.null_page_tip);
            noUsedLayout = (RelativeLayout) itemView.findViewById(R.id.noused_layout);
            couponTipView = (TextView) itemView.findViewById(R.id.item_coupon_tip);

            // Tapping the link opens the card page through launchCardActivity.
            noUsedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchCardActivity();
                }
            });

        }

    }

    /**
     * 优惠券尾部提示
     */
    private class CouponClickViewHolder extends RecyclerView.ViewHolder {
        private TextView tipView;

        private CouponClickViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            tipView = (TextView) view.findViewById(R.id.item_coupon_tip);

            // The whole footer row is clickable and opens the same card page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchCardActivity();
                }
            });

        }

    }

    /**
     * 优惠券头部提示的viewholder
     */
    private class CouponTipViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private CouponTipViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.item_coupon_tip_title);
        }
    }

    /**
     * Holds the views of one coupon row. They are looked up once, at creation.
     */
    private class PromotionViewHolder extends RecyclerView.ViewHolder {

        /**
         * 优惠券海报
         */
        private ImageView saleImage;
        private TextView nameView;
        private TextView timeView;
        private TextView useView;
        private TextView descView;
        private TextView typeView;
        /**
         * Dims a coupon that cannot be used. It is shown only on the unusable tab.
         */
        private ImageView shadowView;
        /**
         * Shows statusDesc on the unusable tab.
         */
        private TextView statusView;

        private PromotionViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            saleImage = (ImageView) itemView.findViewById(R.id.item_promotions_img_iv);
            nameView = (TextView) itemView.findViewById(R.id.item_promotions_description_tv);
            timeView = (TextView) itemView.findViewById(R.id.item_promotions_date_tv);
            useView = (TextView) itemView.findViewById(R.id.item_promotions_use_tv);
            descView = (TextView) itemView.findViewById(R.id.item_promotions_discounted_tv);
            typeView = (TextView) itemView.findViewById(R.id.item_promotions_tag_tv);
            shadowView = (ImageView) itemView.findViewById(R.id.item_promotions_shadow_iv);
            statusView = (TextView) itemView.findViewById(R.id.item_promotions_status_tag_tv);

            // The use button is tied to a position, not to a bound item. It reads the coupon at
            // click time with the same header offset as binding.
            useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition() - 1 maps the row to its coupon index. For example, row 2
                    // gives items[1].
                    String saleId = items.get(getLayoutPosition() -1).saleId;
                    StatisticsManager.getInstance().trackEventWithValue(context, "RS_MY_promotion_card_clk", saleId);
                    // Logs the click with the saleId, then opens the sale page through a scheme
                    // URL built from that saleId.
                    Router.getInstance().open(context, "meldadex://host-sale/" + saleId, null);
                }
            });


        }

    }
}
