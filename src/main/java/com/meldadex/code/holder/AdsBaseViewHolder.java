/*
 * Shared base for ad rows built from a plain inflated view rather than a RecyclerView holder.
 * Subclasses inflate rootView, register each image slot, then bind an AdsRow and handle clicks on
 * the registered images. Slot i of imageViews shows and opens item i of the row's content.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.manager.StatisticsManager;

import java.util.ArrayList;

public class AdsBaseViewHolder implements View.OnClickListener {

    int position;
    public View rootView;
    /**
     * Filled by registerImageView in slot order. The initial capacity of 4 matches the largest
     * layout, which has four columns.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>(4);
    AdsRow adsRow;

    public void checkAd(Context context, Ad ad, int trackingView) {
        if (ad == null) {
            return;
        } else if (!TextUtils.isEmpty(ad.title)) {
        }
    }

    /**
     * An event is recorded only when the ad has a non-empty title and stackType is 28. The slot
     * index, trackingView, is sent as the event value.
     */
    public void trackAdClick(Context context, Ad ad, int trackingView, int stackType) {

        if (ad == null) {
            return;
        }
        if (!TextUtils.isEmpty(ad.title)) {
            if (stackType == 28) {
                StatisticsManager.getInstance().trackEventWithValue(context, "square_vip_exhibition_click", trackingView + "");
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * rootView must already be inflated. Because add(position, ...) needs position to be no larger
     * than the current size, slots are registered as 0, 1, 2 and so on in order. This holder
     * becomes the click listener of every registered image.
     */
    public void registerImageView(int position, @IdRes int id) {
        ImageView imageView = (ImageView) rootView.findViewById(id);
        imageView.setOnClickListener(this);
        imageViews.add(position, imageView);
    }
}
