/*
 * Shows two ad images side by side in an adapter that reuses convertViews. from inflates a new
 * holder or returns the one in the view's tag. bind saves the row and position and loads each ad's
 * picture into its slot. A click picks the ad for the tapped image, passes it to checkAd, opens
 * its scheme URL and reports the click with the row name and position.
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

public class TwoColumnsAdsHolder extends AdsBaseViewHolder {

    public static TwoColumnsAdsHolder from(View view, ViewGroup parent) {
        if (view == null) {
            return new TwoColumnsAdsHolder(parent);
        }
        return (TwoColumnsAdsHolder) view.getTag();
    }

    private TwoColumnsAdsHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_columns_item, parent, false);
        registerImageView(0, R.id.two_columns_left_img);
        registerImageView(1, R.id.two_columns_right_img);
        // The tag lets from() return this holder when the adapter reuses the view.
        rootView.setTag(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Remains null if the id matches neither image, so the click then stops.
        Ad ad = null;
        if (id == R.id.two_columns_left_img) {
            ad = adsRow.content.get(0);
            checkAd(rootView.getContext(), ad, 0);
        } else if (id == R.id.two_columns_right_img) {
            ad = adsRow.content.get(1);
            checkAd(rootView.getContext(), ad, 1);
        }
        if (ad == null) {
            return;
        }
        Router.getInstance().open(rootView.getContext(), ad.schemeUrl, null);
        // Uses the position saved by the latest bind.
        AdWebViewManager.getInstance().setAdClick(ad.id, adsRow.adsName, position, 0);
    }

    public void bind(Context context, AdsRow ads, int position) {
        adsRow = ads;
        this.position = position;
        ArrayList<Ad> adList = ads.content;
        // Loops over the actual content size, so content must not exceed the two registered
        // images. A one-item row leaves the right image untouched.
        for (int i = 0; i < adList.size(); i++) {
            Ad ad = adList.get(i);
            if (ad == null) {
                continue;
            }
            ImageView imageView = imageViews.get(i);
            ImageLoader.getInstance().buildRequest(context, ad.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).dontAnimate().into(imageView);
        }
    }
}
