/*
 * Shows recommended restaurants in a RecyclerView. Each row has a logo, name, optional section
 * title, promotion text, up to four tags, up to five comment tags, a picture, a star control and a
 * description line. onCreateViewHolder inflates item_sku_catalog_recommend into a
 * RestaurantViewHolder, and bindViewHolder passes the item at the position to bindFilter.
 * bindFilter sets every view and installs a click handler that starts RestaurantDetailActivity.
 * The adapter also keeps the most recently bound item in a shared field, and its own
 * onCountChanged writes an interest value into that item.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.StarView;
import com.meldadex.code.view.VipImageView;

import java.util.ArrayList;

/**
 * 餐厅 adapter
 */
public class RestaurantRecommendAdapter extends BaseRecyclerAdapter<BusinessFilter, RecyclerView.ViewHolder> implements CountCallback {


    /**
     * Overwritten by every bindFilter call, so it holds whichever row was bound last, not
     * necessarily one on screen or tapped.
     */
    private BusinessFilter filter;

    public RestaurantRecommendAdapter(Context context) {
        super(context);
    }

    public class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private final VipImageView avatarImage;
        private final ImageView envelopeImage;
        private final TextView nameView;
        private final TextView tipView;
        private final LinearLayout tagsLayout;
        /**
         * Four fixed tag slots, filled in order; tags beyond the fourth are not shown.
         */
        private final ArrayList<TextView> tagViews;
        private final LinearLayout flagsLayout;
        private final TextView entranceView;
        private final StarView starView;
        private final TextView highlightView;
        private final TextView labView;
        private final View dividerView;
        private final ImageView restaurantImage;
        /**
         * Five comment-tag slots; bindFilter's loop runs over exactly these five.
         */
        private final ArrayList<TextView> skuTagViews;
        private final LinearLayout cellTitleLayout;
        private final TextView cellTitleView;
        private final TextView cellSubTitleView;

        public RestaurantViewHolder(View view) {
            super(view);
            avatarImage = (VipImageView) view.findViewById(R.id.item_image_avatar);
            envelopeImage = (ImageView) view.findViewById(R.id.red_envelopes_img);
            nameView = (TextView) view.findViewById(R.id.item_restaurant_name);
            tipView = (TextView) view.findViewById(R.id.item_restaurant_tip);
            tagsLayout = (LinearLayout) view.findViewById(R.id.item_restaurant_tags);
            tagViews = new ArrayList<>(8);
            tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag1));
            tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag2));
            tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag3));
            tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag4));
            flagsLayout = (LinearLayout) view.findViewById(R.id.ll_flags);
            entranceView = (TextView) view.findViewById(R.id.item_restaurant_entrance);
            starView = (StarView) view.findViewById(R.id.restaurant_item_star_view);
            highlightView = (TextView) view.findViewById(R.id.item_restaurant_description);
            labView = (TextView) view.findViewById(R.id.item_restaurant_lab);
            dividerView = view.findViewById(R.id.item_restaurant__divider_line);
            restaurantImage = (ImageView) view.findViewById(R.id.item_restaurant_image);
            skuTagViews = new ArrayList<>(8);
            skuTagViews.add((TextView) view.findViewById(R.id.item_sku_tag1));
            skuTagViews.add((TextView) view.findViewById(R.id.item_sku_tag2));
            skuTagViews.add((TextView) view.findViewById(R.id.item_sku_tag3));
            skuTagViews.add((TextView) view.findViewById(R.id.item_sku_tag4));
            skuTagViews.add((TextView) view.findViewById(R.id.item_sku_tag5));
            cellTitleLayout = (LinearLayout) view.findViewById(R.id.item_restaurant_ll_cell_title);
            cellTitleView = (TextView) view.findViewById(R.id.item_restaurant_cell_title);
            cellSubTitleView = (TextView) view.findViewById(R.id.item_restaurant_cell_sub_title);
        }

        public void bindFilter(final BusinessFilter filter, final int position) {
            // A null item leaves the recycled row showing the previous item's content.
            if (filter == null)
                return;

            // Set before the star control is bound, because the star control reads the id and
            // interest flag back through this field.
            RestaurantRecommendAdapter.this.filter = filter;

            // The title block is hidden when there is no recommendation title; the subtitle can
            // show only inside a visible title block.
            if(StringUtils.isEmpty(filter.recommendTitle)){
                cellTitleLayout.setVisibility(View.GONE);
            }else {
                cellTitleLayout.setVisibility(View.VISIBLE);
                cellTitleView.setText(filter.recommendTitle);
                if(StringUtils.isEmpty(filter.recommendSubHead)) cellSubTitleView.setVisibility(View.GONE);
                else{
                    cellSubTitleView.setVisibility(View.VISIBLE);
                    cellSubTitleView.setText(filter.recommendSubHead);
                }
            }

            // Integer flags are compared with 1, so any other value, such as 0 or 2, counts as
            // off.
            avatarImage.setAvatar(filter.logoUrl, filter.isHaveEquities == 1);
            nameView.setText(filter.hostName);
            if(filter.isJoinRedPacket == 1) envelopeImage.setVisibility(View.VISIBLE);
            else envelopeImage.setVisibility(View.GONE);

            if (TextUtils.isEmpty(filter.publicityWord)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(filter.publicityWord);
            }

            // 处理tag
            if (filter.tagArr == null || filter.tagArr.size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                // Each slot takes the tag at its index or is hidden; e.g. two tags show slots one
                // and two and hide slots three and four.
                final int size = filter.tagArr.size();
                int tmpIdx = 0;
                for(TextView view : tagViews) {
                    if (tmpIdx < size) {
                        view.setVisibility(View.VISIBLE);
                        view.setText(filter.tagArr.get(tmpIdx));
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    tmpIdx++;
                }
            }

            RelativeLayout.LayoutParams entranceParams = (RelativeLayout.LayoutParams) entranceView.getLayoutParams();
            // 如果评论标签为0，则把进店赠券与商户简介底部对齐
            if (filter.commentTags == null || filter.commentTags.length == 0) {
                // addRule with ALIGN_BOTTOM replaces the anchor a previous bind set, so a recycled
                // row always aligns to the view chosen for this item.
                entranceParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.item_restaurant_lab);
                flagsLayout.setVisibility(View.GONE);
            } else {
                final int length = filter.commentTags.length;
                flagsLayout.setVisibility(View.VISIBLE);
                entranceParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_flags);
                // Example: comment tags {"a", "", "b"} show slots one and three, hide slot two for
                // being empty, and hide slots four and five for lying past the array. Tags beyond
                // the fifth are ignored.
                for (int i = 0; i < 5; i++) {
                    if (i >= length) {
                        skuTagViews.get(i).setVisibility(View.GONE);
                    } else {
                        String tagString  = filter.commentTags[i];
                        TextView tagView = skuTagViews.get(i);
                        if (!TextUtils.isEmpty(tagString)) {
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setText(tagString);
                        } else {
                            tagView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The rule change takes effect only once the params are set back on the view.
            entranceView.setLayoutParams(entranceParams);

            // No bitmap transformations are applied; a failed load shows
            // bg_information_default0036.
            ImageLoader.getInstance().buildRequest(context, filter.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).error(R.drawable.bg_information_default0036).into(restaurantImage);

            // The star control is bound only when the adapter's context is a BaseActivity;
            // otherwise it keeps whatever a previous bind gave it.
            if (context instanceof BaseActivity) {
                starView.bind(
                        (BaseActivity) context,
                        13,
                        RestaurantRecommendAdapter.this.filter.id,
                        RestaurantRecommendAdapter.this.filter.isInterested,
                        new CountCallback() {
                            @Override
                            public void onCountChanged(int isInterested) {
                                // Writes to this row's own item, captured at bind time, so the
                                // detail screen opened by a later tap receives the updated
                                // interest flag.
                                filter.isInterested = isInterested;
                            }
                        });
            }
            highlightView.setText(filter.highLigth);
            ViewUtils.setJoinedText(labView, filter.priceStr, filter.businessesDistrict, filter.distance, filter.cuisineStyle);
            dividerView.setVisibility(View.VISIBLE);
            // A new listener replaces the recycled row's listener on each bind; it carries the
            // position this row had when bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RestaurantDetailActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("positionInList", position);
                    intent.putExtra("categoryId", filter.categoryId);
                    intent.putExtra("id", filter.id);
                    // The BusinessDetail carries the id, logo, picture and current interest flag
                    // alongside the separate id and category extras.
                    intent.putExtra("data", new BusinessDetail(filter.id, filter.logoUrl, filter.picUrl, filter.isInterested));
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRestaurantHolder is the only source of holders here.
        bindViewHolder((RestaurantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRestaurantHolder(parent, viewType);
    }

    public RestaurantViewHolder  createRestaurantHolder(ViewGroup parent, int viewType){
        RestaurantRecommendAdapter.RestaurantViewHolder holer = new RestaurantRecommendAdapter.RestaurantViewHolder(inflater.inflate(R.layout.item_sku_catalog_recommend, parent, false));
        return  holer;
    }

    public  void bindViewHolder(RestaurantRecommendAdapter.RestaurantViewHolder holder, int position){
        holder.bindFilter(items.get(position), position);
    }

    @Override
    public void onCountChanged(int isInterested) {
        filter.isInterested = isInterested;
    }

}
