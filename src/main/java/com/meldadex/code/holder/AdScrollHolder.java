/*
 * Shows a list of ads in an auto-scrolling view inside a RecyclerView row, and decides which of
 * two custom views appears from the row index. The holder caches the last list it was given, and
 * onSwitchChanged stops auto-scroll while the switch is checked.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.callback.SwitchCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.widget.view.ScrollView.CustomAutoScrollView;

import java.util.List;

public class AdScrollHolder extends RecyclerView.ViewHolder implements SwitchCallback {

    private CustomAutoScrollView adScrollView;
    private View firstCustomView;
    private View secondCustomView;
    private List<Ad> ads;

    public AdScrollHolder(View itemView) {
        super(itemView);
        adScrollView = (CustomAutoScrollView) itemView.findViewById(R.id.custom_ad_view);
        firstCustomView = itemView.findViewById(R.id.custom_view1);
        secondCustomView = itemView.findViewById(R.id.custom_view2);
    }

    /**
     * The ads and the two custom views are updated only on the first call or when the list is not
     * equals() to the cached one. Rebinding an equal list does nothing. setGone gets index != 0
     * for the first view and index == 0 for the second, so exactly one of the two receives true.
     */
    public void bind(List<Ad> ads, int index) {
        boolean needRefresh = false;
        if (this.ads == null) {
            this.ads = ads;
            needRefresh = true;
        } else if (!this.ads.equals(ads)) {
            this.ads = ads;
            needRefresh = true;
        }
        if (needRefresh) {
            adScrollView.setAds(ads);
            ViewUtils.setGone(index != 0, firstCustomView);
            ViewUtils.setGone(index == 0, secondCustomView);
        }
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        adScrollView.setAutoScroll(!isChecked);
    }
}
