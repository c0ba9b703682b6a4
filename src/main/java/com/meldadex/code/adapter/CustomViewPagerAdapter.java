/*
 * Drives an ad banner carousel. setAds stores the list and notifies the pager, and getView
 * inflates or reuses a row and binds the ad at the page number modulo the list size. With two or
 * more ads the count is fixed at 500 so the pager can keep scrolling through repeated copies; one
 * ad gives one page and no ads give none. A tap logs a statistics event, then either passes
 * link-type-20 ads to the callback or opens the scheme URL through the router, and finally records
 * the click with the ad web view manager.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.RecyclingPagerAdapter;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:广告轮播适配器
 */
public class CustomViewPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Replaced as a whole by setAds; null or empty yields no pages.
     */
    private List<Ad> ads;

    private final Context context;

    /**
     * May be null; then link-type-20 taps only log statistics and record the click.
     */
    private ItemActionCallback clickListener;

    public CustomViewPagerAdapter(Context context, ItemActionCallback clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(ads == null||ads.size()==0) return 0;
        if(ads.size()==1)
            return ads.size();
        // A large fixed count lets the carousel scroll on through the same ads instead of stopping
        // at the last one.
        return 500;
    }

    private int getRealPosition(int position){
        if(ads == null||ads.size()==0) return 0;
        // Maps a virtual page to a list index; with 3 ads, page 7 gives 7 % 3 = 1.
        return position % ads.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coustom_ad, container, false);
            holder = new ViewHolder(convertView);
        } else {
            // Reused views carry their holder as a tag, set in the ViewHolder constructor.
            holder = (ViewHolder) convertView.getTag();
        }

        final int realPosition = getRealPosition(position);
        holder.bind(ads.get(realPosition));

        final Ad ad = ads.get(realPosition);

        // A new listener is set on every bind, so a recycled view always acts on the ad it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // Logs the index within the ad list, not the virtual page number.
                params.put("banner_order", realPosition);
                params.put("url", ad.schemeUrl);
                StatisticsManager.getInstance().trackEventWithParams(v.getContext(), "city_banner_click", params);

                // Link type 20 goes to the caller's callback; every other type is opened as a
                // route from its scheme URL.
                if(ad.linkType == 20) {
                    if (clickListener != null) {
                        clickListener.onItemAction(v, ad);
                    }
                }else{
                    Router.getInstance().open(v.getContext(), ad.schemeUrl, null);
                }

                AdWebViewManager.getInstance().setAdClick(ad.id, "", 0, 0);

            }
        });

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that any page may have changed, so notifyDataSetChanged
        // after setAds redraws the pages.
        return POSITION_NONE;
    }

    /**
     * Caches the child views of one banner row; the constructor stores itself as the row's tag so
     * getView can find it on reuse.
     */
    private class ViewHolder {
        ImageView bgImage;
        ImageView shadowImage;
        TextView titleText, contentText;
        ImageView themeIcon;
        TextView themeText;
        RelativeLayout dateLayout;
        TextView yearText, monthText, dayText;
        private ImageView videoPlayIcon;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            initViews(convertView);
        }

        private void initViews(View convertView) {

            bgImage = (ImageView) convertView.findViewById(R.id.item_custom_ad_bg_iv);
            titleText = (TextView) convertView.findViewById(R.id.item_custom_ad_title_tv);
            contentText = (TextView) convertView.findViewById(R.id.item_custom_ad_content_tv);
            themeIcon = (ImageView) convertView.findViewById(R.id.item_custom_ad_theme_iv);

            yearText = (TextView) convertView.findViewById(R.id.item_custom_ad_year_tv);
            monthText = (TextView) convertView.findViewById(R.id.item_custom_ad_month_tv);
            dayText = (TextView) convertView.findViewById(R.id.item_custom_ad_day_tv);
            themeText = (TextView) convertView.findViewById(R.id.item_custom_ad_theme_tv);
            dateLayout = (RelativeLayout) convertView.findViewById(R.id.item_custom_ad_date_layout);
            shadowImage = (ImageView) convertView.findViewById(R.id.item_custom_ad_shadow_iv);

            videoPlayIcon = (ImageView) convertView.findViewById(R.id.image_ad_video_play);
        }

        /**
         * Sets every field and its visibility on each bind, so nothing from the ad a recycled row
         * showed before is left behind.
         */
        private void bind(Ad ad) {
            ImageLoader.getInstance().displayImage(context, ad.picUrl, bgImage);

            // The shadow overlay is visible only when the ad asks for a layer mask.
            ViewUtils.setGone(!ad.layerMask, shadowImage);

            if (TextUtils.isEmpty(ad.themeIconUrl)) {
                ViewUtils.setGone(true, themeIcon);
            } else {
                ImageLoader.getInstance().displayWithPlaceholder(context, ad.themeIconUrl, themeIcon, R.drawable.ic_custom_ad_tag);
                ViewUtils.setGone(false, themeIcon);
            }

            if (TextUtils.isEmpty(ad.themeType)) {
                ViewUtils.setGone(true, themeText);
            } else {
                ViewUtils.setGone(false, themeText);
                themeText.setText(ad.themeType);
            }

            titleText.setText(ad.mainTitle);
            contentText.setText(ad.subTitle);

            // The date block is hidden only when year, month and day are all empty.
            if (TextUtils.isEmpty(ad.year) && TextUtils.isEmpty(ad.day) && TextUtils.isEmpty(ad.month))
                ViewUtils.setGone(true, dateLayout);
            else
                ViewUtils.setGone(false, dateLayout);

            videoPlayIcon.setVisibility(ad.linkType == 20 || ad.linkType == 5 ? View.VISIBLE : View.GONE);

            yearText.setText(ad.year);
            dayText.setText(ad.day);
            monthText.setText(ad.month);
        }
    }
}
