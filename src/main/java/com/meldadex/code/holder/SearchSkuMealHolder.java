/*
 * Binds a restaurant row in the search results, for product type 3, built from a SearchSku whose
 * productInfo is a SearchSkuMeal. initViews caches the views and stores the holder as the row's
 * tag. bindItem or bindSku then fills the VIP label, image, per-capita price, specialty or
 * recommendation line, merchant tags and location line. Each bind registers a click listener that
 * sends a tracking event and then either posts the meal on EventBus or opens the restaurant detail
 * screen, depending on eventMode.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchSkuMealHolder {

    private Context context;

    private ImageView logoImg;
    private TextView vipLabel;
    private TextView titleTv;
    private TextView tagTv;
    private TextView priceTv;
    private TextView recommendTv;
    private LinearLayout tagLayout;
    /**
     * When true, a tap posts the meal object on the default EventBus instead of starting the
     * detail activity. It is read at tap time, so setEventMode can be called before or after
     * binding.
     */
    private boolean eventMode;

    private View bottomView;
    private View itemView;

    public void initViews(View view) {
        context = view.getContext();
        logoImg = (ImageView) view.findViewById(R.id.logo_img);
        vipLabel = (TextView) view.findViewById(R.id.label_tv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        tagTv = (TextView) view.findViewById(R.id.tag_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        recommendTv = (TextView) view.findViewById(R.id.recommend_tv);
        tagLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
        bottomView = view.findViewById(R.id.bottom_view);
        itemView = view;
        view.setTag(this);
    }

    public void bindItem(BaseLists baseLists, int position) {
        if (baseLists instanceof SearchSku){
            SearchSku searchSku = (SearchSku) baseLists;
            bindSku(searchSku, position);
        }
    }

    /**
     * position is final because the click listener captures it for the tracking value.
     */
    public void bindSku(SearchSku searchSku, final int position) {
        // Other product types, or a productInfo that is not a SearchSkuMeal, leave the row as the
        // previous binding left it.
        if (searchSku.productType == 3) {
            if (searchSku.isHasLine){
                bottomView.setVisibility(View.GONE);
            } else{
                bottomView.setVisibility(View.VISIBLE);
            }
            BaseLists info = searchSku.productInfo;
            if (info instanceof SearchSkuMeal) {
                final SearchSkuMeal meal = (SearchSkuMeal) info;
                if (meal.isHaveEquities == 1){
                    vipLabel.setText(R.string.vip_label);
                    vipLabel.setVisibility(View.VISIBLE);
                }else{
                    vipLabel.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value joins the meal id, a fixed page label, the position, the
                        // literal 3, isHaveEquities, and 1 or 0 for whether publicityWord is
                        // non-empty. For example, id "m1" at position 4 with equities 1 and no
                        // publicity word gives "m1,<label>,4,3,1,0".
                        StatisticsManager.getInstance().trackEventWithPosition(context, "HOSTFROM",
                                meal.id + ",搜索结果页," + position + ",3,"+meal.isHaveEquities + "," + (TextUtils.isEmpty(meal.publicityWord)?0:1), 1);
                        if (eventMode) {
                            EventBus.getDefault().post(meal);
                        } else {
                            Intent intent = new Intent(context, RestaurantDetailActivity.class);
                            intent.putExtra("id", meal.id);
                            intent.putExtra("categoryId", meal.categoryId);
                            // Besides the id and category, the detail screen receives a
                            // BusinessDetail prebuilt from the list data.
                            intent.putExtra("data", new BusinessDetail(meal.id,
                                    meal.logoUrl,
                                    meal.picUrl,
                                    meal.isInterested));
                            context.startActivity(intent);
                        }
                    }
                });

                Glide.with(context).load(meal.picUrl).dontAnimate()
                        .placeholder(R.drawable.bg_information_default0036).into(logoImg);
                titleTv.setText(meal.title);

                // An empty price clears the text so a recycled row does not keep an earlier price.
                if (!StringUtils.isEmpty(meal.priceStr)){
                    priceTv.setText(context.getString(R.string.per_capita) + meal.priceStr);
                } else {
                    priceTv.setText("");
                }
                // Specialty takes precedence over the recommendation text. If both are empty, the
                // text and icon are cleared.
                if (StringUtils.isEmpty(meal.specialty)){
                    if (!StringUtils.isEmpty(meal.recommendDesc)){
                        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.search_recommend);
                        // setCompoundDrawables draws a drawable at its own bounds, so the bounds
                        // must be set to the icon's minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        recommendTv.setCompoundDrawables(drawable, null, null, null);
                        recommendTv.setCompoundDrawablePadding(5);
                        recommendTv.setText(meal.recommendDesc);
                    } else {
                        recommendTv.setCompoundDrawables(null, null, null, null);
                        recommendTv.setText("");
                    }
                } else{
                    recommendTv.setText(meal.specialty);
                }
                setTags(tagLayout, meal.tagArrDesc);

                // Joins the business district, cuisine style and distance that are non-empty,
                // separated by " | ". For example, "A", empty and "1km" give "A | 1km".
                StringBuilder content = new StringBuilder();
                ArrayList<String> todoList = new ArrayList<>();
                if (!StringUtils.isEmpty(meal.businessesDistrict)) {
                    todoList.add(meal.businessesDistrict);
                } if (!StringUtils.isEmpty(meal.cuisineStyle)) {
                    todoList.add(meal.cuisineStyle);
                } if (!StringUtils.isEmpty(meal.distance)) {
                    todoList.add(meal.distance);
                }
                if (todoList.size() != 0){
                    for (int i = 0 ; i < todoList.size() ; i++){
                        if (i != (todoList.size() -1)){
                            content.append(todoList.get(i));
                            content.append(" | ");
                        }else{
                            content.append(todoList.get(i));
                        }
                    }
                }
                tagTv.setText(content + "");
            }
        }
    }

    /**
     * Clears earlier children first, because a recycled row would otherwise add new tags after the
     * old ones. It then inflates one flag view per tag, showing the tag text and its description;
     * a null or empty list leaves the layout empty.
     */
    private void setTags(LinearLayout tagLayout, List<SearchSkuMeal.Tag> tagArray) {
        tagLayout.removeAllViews();
        if (tagArray != null && tagArray.size() >= 1) {
            tagLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < tagArray.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_merchant_flag, tagLayout, false);
                TextView tvTag = (TextView) view.findViewById(R.id.icon_tv);
                TextView tvDesc = (TextView) view.findViewById(R.id.flag_tv);
                tvTag.setText(tagArray.get(i).tag);
                tvDesc.setText(tagArray.get(i).desc);
                tagLayout.addView(view);
            }
        }
    }

    public void setEventMode(boolean eventMode) {
        this.eventMode = eventMode;
    }

}
