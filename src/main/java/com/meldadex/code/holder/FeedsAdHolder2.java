/*
 * Shows a feed ad card built on ResizableHolder. bind stores the ad and its source label, sizes
 * the image to the ad's own width and height, and loads the picture at that size. setFragment must
 * be called before the pop button is tapped, because that click adds a FeedsPopDialog through the
 * fragment's child fragment manager. Any other click on the card logs the ad's analytic value with
 * the source and scheme URL, then opens that URL.
 */
package com.meldadex.code.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.FeedsPopDialog;
import com.meldadex.code.entity.live.FeedsAd;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class FeedsAdHolder2 extends ResizableHolder implements View.OnClickListener {

    private Fragment fragment;
    private FeedsAd ad;
    private String source;

    private ImageView image;
    private TextView titleText, popButton;

    public FeedsAdHolder2(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.item_feeds_web_ad_image);
        popButton = (TextView) itemView.findViewById(R.id.item_feeds_web_ad_pop);
        popButton.setOnClickListener(this);
        titleText = (TextView) itemView.findViewById(R.id.item_feeds_web_ad_title);
        itemView.setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void bind(FeedsAd ad, String source) {
        this.ad = ad;
        this.source = source;
        resizeImage(image, ad.itemWidth, ad.itemHeight);
        ImageLoader.getInstance().displaySized(image.getContext(), ad.picUrl, image, R.drawable.bg_information_default0036, ad.itemWidth, ad.itemHeight);

        // Falls back to the ad name when the title is null or empty.
        titleText.setText(TextUtils.isEmpty(ad.title) ? ad.name : ad.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_feeds_web_ad_pop:
                if (ad == null) return;
                FragmentManager manager = fragment.getChildFragmentManager();
                // commitAllowingStateLoss lets the dialog be added even after the fragment's state
                // has been saved, at the cost of that add being lost if the state is restored.
                manager.beginTransaction().add(FeedsPopDialog.newInstance(ad.userId, ad.id, 98, true), "popUp").commitAllowingStateLoss();
                break;
            default:
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_click", ad.analytic + "," + source + "," + ad.schemeUrl);
                Router.getInstance().open(v.getContext(), ad.schemeUrl, null);
                break;
        }
    }
}
