/*
 * Shows one city business-district card in a RecyclerView: a title and slogan, a district picture
 * with name and description, a tinted background and a horizontally auto-looping list of hot
 * districts. The constructor wires the views and starts the loop once. bind fills the views from a
 * CityGuide and keeps moreLink and schemeUrl, which onClick later hands to Router. onSwitchChanged
 * stops the loop while isFront is true and restarts it otherwise, so the host must call it to
 * pause the scrolling.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.CityGuideAdapter;
import com.meldadex.code.callback.SwitchCallback;
import com.meldadex.code.entity.CityGuide;
import com.meldadex.code.entity.NearbyDistrictEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.code.widget.view.ScrollView.AutoLoopRecycleView;
import com.meldadex.router.Router;

import java.util.List;

/**
 * 同城商圈模块 ViewHolder
 */
public class CityGuideHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwitchCallback {

    private final Context context;

    private final View backgroundView;

    private final TextView nameText;
    private final TextView descText;

    private final TextView districtTitle;
    private final TextView districtDesc;

    private final RoundedImageView restaurantImage;

    private final AutoLoopRecycleView hotList;
    private final CityGuideAdapter hotAdapter;

    /**
     * Both links are set only by bind and read only on click. Before the first bind they are null,
     * and schemeUrl keeps the last district's value when a later CityGuide carries some other kind
     * of content.
     */
    private String moreLink;
    private String schemeUrl;

    public CityGuideHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        descText = (TextView) itemView.findViewById(R.id.desc_tv);
        itemView.findViewById(R.id.more_tv).setOnClickListener(this);

        hotList = (AutoLoopRecycleView) itemView.findViewById(R.id.hot_rv);
        restaurantImage = (RoundedImageView) itemView.findViewById(R.id.sku_restaurant_img);
        restaurantImage.setOnClickListener(this);

        districtTitle = (TextView) itemView.findViewById(R.id.district_title_tv);
        districtDesc = (TextView) itemView.findViewById(R.id.district_desc_tv);

        backgroundView = itemView.findViewById(R.id.bg_view);

        //热门商圈条目列表
        hotList.setNestedScrollingEnabled(false);
        hotList.setHasFixedSize(false);
        hotList.setFocusableInTouchMode(false);
        hotList.requestFocus();
        hotAdapter = new CityGuideAdapter(context);
        hotList.setAdapter(hotAdapter);
        // The loop is started here, before bind has given the adapter any items, and bind never
        // restarts it.
        hotList.startAutoLoop();
    }

    public void bind(CityGuide cityGuide) {
        nameText.setText(cityGuide.title);
        descText.setText(cityGuide.publicityWord);
        moreLink = cityGuide.moreLink;
        // Only NearbyDistrictEntity content fills the district part. For any other content the
        // picture, list, texts and background keep whatever the previous bind left in this
        // recycled holder.
        if (cityGuide.content instanceof NearbyDistrictEntity) {
            NearbyDistrictEntity nearby = (NearbyDistrictEntity) cityGuide.content;
            schemeUrl = nearby.schemeUrl;
            // An empty picUrl skips loading, so the image view is not reset and may still show the
            // previous card's picture.
            if (!StringUtils.isEmpty(nearby.picUrl)) {
                ImageLoader.getInstance().displayWithPlaceholder(context, nearby.picUrl, restaurantImage, R.drawable.bg_fig_txt);
            }

            List nearbyList = nearby.dataList;
            if (nearbyList != null && !nearbyList.isEmpty()) {
                hotList.setVisibility(View.VISIBLE);
                hotAdapter.setItems(nearbyList);
                // Starts at 50 times the item count, e.g. 4 items give position 200, far from
                // position 0 and a whole multiple of the list size.
                hotList.jumpToPosition(nearbyList.size() * 50);
            } else {
                hotList.setVisibility(View.GONE);
            }

            districtTitle.setText(nearby.name);
            districtDesc.setText(nearby.description);

            // The background color is cleared first and applied only when a mask is present, and a
            // bad color string is caught, so a malformed value leaves it clear instead of crashing
            // the bind.
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            if (!StringUtils.isEmpty(nearby.picMaskLayer)) {
                try {
                    backgroundView.setBackgroundColor(Color.parseColor(StringUtils.formatColor(nearby.picMaskLayer)));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its own statistics event before routing to the link stored by the
        // latest bind.
        switch (v.getId()) {
            case R.id.more_tv:
                StatisticsManager.getInstance().trackEvent(context, "city_cbd_around_click");
                Router.getInstance().open(context, moreLink, null);
                break;
            case R.id.sku_restaurant_img:
                StatisticsManager.getInstance().trackEvent(context, "city_cbd_around_subject_click");
                Router.getInstance().open(context, schemeUrl, null);
                break;

        }
    }

    @Override
    public void onSwitchChanged(boolean isFront) {
        if (isFront) {
            //暂停自动轮播
            hotList.stopAutoLoop();
        } else {
            hotList.startAutoLoop();
        }
    }
}
