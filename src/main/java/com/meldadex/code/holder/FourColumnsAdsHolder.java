/*
 * Shows a four-slot ad block in an adapter that reuses convertViews. from inflates a new holder
 * when given no view, or returns the holder stored in the view's tag. bind remembers the row and
 * position and loads the first four ads' pictures. A click maps the image id to slot 0 to 3,
 * records the click with pageType as the stack type, opens the ad's link and reports the click
 * with the row name and position.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.router.Router;

import java.util.ArrayList;

/**
 * 运营位ViewHolder
 */
public class FourColumnsAdsHolder extends AdsBaseViewHolder {
    /**
     * Passed as stackType to trackAdClick. The base class records the click only when this value
     * is 28.
     */
    private int pageType;

    public static FourColumnsAdsHolder from(View view, ViewGroup parent) {
        if (view == null) {
            return new FourColumnsAdsHolder(parent);
        }
        return (FourColumnsAdsHolder) view.getTag();
    }

    private FourColumnsAdsHolder(ViewGroup parent) {
        // rootView must be set before registerImageView, which looks up the images in it.
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.four_columns_item, parent, false);
        registerImageView(0, R.id.four_columns_left_top_img);
        registerImageView(1, R.id.four_columns_right_top_img);
        registerImageView(2, R.id.four_columns_left_bottom_img);
        registerImageView(3, R.id.four_columns_right_bottom_img);
        // The tag lets from() return this holder for a recycled view.
        rootView.setTag(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null when the id matches no slot, so the click then ends without routing.
        Ad ad = null;
        if (id == R.id.four_columns_left_top_img) {
            ad = adsRow.content.get(0);
            trackAdClick(rootView.getContext(), ad, 0, pageType);
        } else if (id == R.id.four_columns_right_top_img) {
            ad = adsRow.content.get(1);
            trackAdClick(rootView.getContext(), ad, 1, pageType);
        } else if (id == R.id.four_columns_left_bottom_img) {
            ad = adsRow.content.get(2);
            trackAdClick(rootView.getContext(), ad, 2, pageType);
        } else if (id == R.id.four_columns_right_bottom_img) {
            ad = adsRow.content.get(3);
            trackAdClick(rootView.getContext(), ad, 3, pageType);
        }
        if (ad == null) {
            return;
        }
        Router.getInstance().open(rootView.getContext(), ad.schemeUrl, null);
        // Runs after routing, with the list position saved by bind.
        AdWebViewManager.getInstance().setAdClick(ad.id, adsRow.adsName, position, 0);
    }

    public void bind(Context context, AdsRow adsRow, int position) {
        this.position = position;
        this.adsRow = adsRow;
        ArrayList<Ad> ads = adsRow.content;
        // content must hold at least four entries. A null entry leaves that image view untouched.
        for (int i = 0; i < 4; i++) {
            Ad ad = ads.get(i);
            if (ad != null) {
                // The empty transformation array applies no transformation, and dontAnimate turns
                // off the load animation.
                ImageLoader.getInstance().buildRequest(context, ad.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).dontAnimate().into(imageViews.get(i));
            }
        }
    }
}
