/*
 * Shows the member page banner carousel and handles taps on its slides. The constructor sets the
 * row height passed in by the caller and sets the slide delay. bindBanners keeps the view model's
 * banner list and collects their image URLs in the same order. It hands those URLs to the Banner
 * widget with a Glide loader and this holder as the click listener, then starts auto play.
 * onBannerClick uses the slide position as an index into that kept list to log the tap with the
 * VIP flag, index and URL, and then opens the banner's scheme.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberBannerContainerViewModel;
import com.meldadex.code.entity.viewModel.NewMemberBannerViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.widget.autoBanner.Banner;
import com.meldadex.code.widget.autoBanner.listener.BannerClickListener;
import com.meldadex.code.widget.autoBanner.loader.BannerImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 会员模块-banner
 */

public class NewMemberBannerViewHolder extends BaseViewHolder<NewMemberBannerContainerViewModel> implements BannerClickListener {

    private Banner banner;
    private Context context;

    private NewMemberBannerContainerViewModel container;
    private List<NewMemberBannerViewModel> banners;

    /**
     * The height comes from the caller and overrides the layout's own value for every row this
     * holder shows.
     */
    public NewMemberBannerViewHolder(View itemView, int height) {
        super(itemView);
        context = itemView.getContext();
        //设置高度
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height;
        itemView.setLayoutParams(params);
        banner = (Banner) itemView.findViewById(R.id.bannerMember);
        banner.setDelayTime(5000);
    }

    /**
     * A null container returns early and leaves both the widget and the kept list as they were.
     */
    public void bindBanners(NewMemberBannerContainerViewModel container) {
        this.container = container;
        if (this.container == null) {
            return;
        }
        banners = container.getBanner();
        if (banners != null && banners.size() > 0) {
            // URLs go in the same order as banners, so a slide position from the widget indexes
            // the matching banner in onBannerClick.
            List<String> urls = new ArrayList<>();
            // The loop variable shadows the banner field only inside the loop. The chained calls
            // after it go to the Banner widget.
            for (NewMemberBannerViewModel banner : banners) {
                urls.add(banner.getUrl());
            }
            // 图片加载器
            banner.setImages(urls).setImageLoader(new BannerImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // DiskCacheStrategy.SOURCE caches the downloaded source data. The same
                    // drawable serves as both the placeholder and the error image.
                    Glide.with(context).load((String) path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.bg_information_default0036).error(R.drawable
                            .bg_information_default0036).into(imageView);
                }
            }, 0).setOnBannerClickListener(this).start().startAutoPlay();
        } else {
            // With no banners the widget restarts with an empty list and no auto play. The kept
            // list is set to null.
            banners = null;
            banner.setImages(new ArrayList<String>()).start();
        }
    }

    @Override
    public void onBannerClick(int position) {
        StatisticsManager instance = StatisticsManager.getInstance();
        // LinkedHashMap keeps the parameters in the order they are put in: if_vip, index, url.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("if_vip", instance.getVipFlag());
        map.put("index", position);
        map.put("url", banners.get(position).getScheme());
        instance.trackEventWithParams(context, "square_abnormal_banner_cli", map);
        Router.getInstance().open(context, banners.get(position).getScheme(), null);
    }
}
