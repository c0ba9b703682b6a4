/*
 * Shows three ad images, one on the left and two stacked on the right, in an adapter that reuses
 * convertViews. from inflates a new holder or returns the one stored in the view's tag. bind saves
 * the row and position and loads the three pictures. A click maps the image id to its slot, passes
 * the ad to checkAd, opens the ad's scheme URL and reports the click with the row name and
 * position.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.router.Router;

import java.util.ArrayList;

/**
 * Desc: 首页广告位
 */


public class ThreeColumnsAdsHolder extends AdsBaseViewHolder implements View.OnClickListener {

    public static ThreeColumnsAdsHolder from(View view, ViewGroup parent) {
        if (view == null) {
            return new ThreeColumnsAdsHolder(parent);
        }
        return (ThreeColumnsAdsHolder) view.getTag();
    }

    private ThreeColumnsAdsHolder(ViewGroup parent) {
        // rootView must exist before the images are registered, because registerImageView looks
        // them up in it.
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_columns_item, parent, false);
        registerImageView(0, R.id.three_columns_left_img);
        registerImageView(1, R.id.three_columns_right_top_img);
        registerImageView(2, R.id.three_columns_right_bottom_img);
        // The tag lets from() return this holder when the adapter reuses the view.
        rootView.setTag(this);
    }

    public void bind(Context context, AdsRow ads, int position) {
        adsRow = ads;
        this.position = position;
        ArrayList<Ad> adsContent = ads.content;

        // content must hold at least three entries. A null entry is skipped and its image keeps
        // what it showed before.
        for (int i = 0; i < 3; i++) {
            Ad ad = adsContent.get(i);
            if (ad == null) {
                continue;
            }
            ImageView imageView = imageViews.get(i);
            ImageLoader.getInstance().buildRequest(context, ad.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).dontAnimate().into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for an unknown id, which ends the click below.
        Ad ad = null;
        if (id == R.id.three_columns_left_img) {
            ad = adsRow.content.get(0);
            // Slot indexes 0 to 2 match the registration order in the constructor.
            checkAd(rootView.getContext(), ad, 0);
        } else if (id == R.id.three_columns_right_top_img) {
            ad = adsRow.content.get(1);
            checkAd(rootView.getContext(), ad, 1);
        } else if (id == R.id.three_columns_right_bottom_img) {
            ad = adsRow.content.get(2);
            checkAd(rootView.getContext(), ad, 2);
        }
        if (ad == null) {
            return;
        }
        // Routing happens first, then the click is reported with the position saved by bind.
        Router.getInstance().open(rootView.getContext(), ad.schemeUrl, null);
        AdWebViewManager.getInstance().setAdClick(ad.id, adsRow.adsName, position, 0);
    }
}
