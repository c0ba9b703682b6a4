/*
 * Fills an auto-scrolling banner with ads and opens the tapped ad's scheme URL through the router.
 * bindView must run before bindAds, because bindAds uses the banner view that bindView looks up.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.List;

public class AutoScrollAdHolder {
    private AutoScrollView adBanner;
    private int position = -1;

    public void bindView(View view) {
        this.adBanner = (AutoScrollView) view.findViewById(R.id.item_top_ad);
        // Storing the holder as the view's tag lets code that holds only the view get this holder
        // back.
        view.setTag(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void bindAds(final Context context, List<Ad> datas, int position) {
        this.adBanner.setDatas(datas);
        this.adBanner.setOnItemClickLister(new ItemActionCallback() {
            @Override
            public void showMessage(String msg) {

            }

            @Override
            public void onItemAction(View v, Object item) {
                // Only Ad items lead anywhere; taps on items of any other type do nothing.
                if (item instanceof Ad) {
                    Ad ad = (Ad) item;
                    if (null != ad) {
                        Router.getInstance().open(context, ad.schemeUrl, null);
                    }
                }
            }
        });
    }

}
