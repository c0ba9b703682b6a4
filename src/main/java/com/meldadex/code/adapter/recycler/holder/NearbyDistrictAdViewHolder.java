/*
 * Shows one ad card in the nearby-district list. The constructor sizes the card from the screen
 * width and attaches a click listener. bindAd stores the ad and its position and fills the title,
 * the optional tag and the picture. The listener reads the stored ad and position to log a
 * statistics event and open the ad's scheme URL.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.NearbyDistrictAdEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

/**
 * 附近商圈-广告
 */

public class NearbyDistrictAdViewHolder extends RecyclerView.ViewHolder {


    //广告图
    private final ImageView adImg;

    private final TextView labelTv;
    //标题
    private final TextView hostNameTv;

    /**
     * Written by bindAd and read by the click listener, which uses districtAd.schemeUrl and the
     * position. bindAd must run before the card can be clicked.
     */
    private NearbyDistrictAdEntity districtAd;
    private int position;

    public NearbyDistrictAdViewHolder(View itemView) {
        super(itemView);
        final Context context = itemView.getContext();

        adImg = (ImageView) itemView.findViewById(R.id.sku_restaurant_img);
        labelTv = (TextView) itemView.findViewById(R.id.label_tv);
        hostNameTv = (TextView) itemView.findViewById(R.id.host_name_tv);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The card takes 162/375 of the screen width, and the image keeps a 162:100 ratio. With a
        // width of 1080 that gives 1080 * 162 / 375 = 466 and a height of 466 * 100 / 162 = 287,
        // both truncated.
        int adWidth = StringUtils.getScreenWidth(context) * 162 / 375;
        layoutParams.width = adWidth;
        itemView.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams imgParams = adImg.getLayoutParams();
        imgParams.height = adWidth * 100 / 162;
        imgParams.width = adWidth;
        adImg.setLayoutParams(imgParams);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event value is the position and the URL joined by a comma, for example
                // "3,<schemeUrl>".
                StatisticsManager.getInstance().trackEventWithValue(context, "city_cbd_list_click", position + "," + districtAd.schemeUrl);

                Router.getInstance().open(context, districtAd.schemeUrl, null);
            }
        });
    }

    public void bindAd(NearbyDistrictAdEntity ad, int position) {
        this.districtAd = ad;
        this.position = position;

        hostNameTv.setText(ad.title);

        // GONE removes the label's space when the tag is empty. A non-empty tag shows it again,
        // which matters on reused cards.
        if (StringUtils.isEmpty(ad.tag)) {
            labelTv.setVisibility(View.GONE);
        } else {
            labelTv.setText(ad.tag);
            labelTv.setVisibility(View.VISIBLE);
        }

        // The load is tied to the application context rather than the view. fitCenter scales the
        // whole picture to fit inside the view.
        Glide.with(MeldaDexApplication.getInstance()).load(ad.picUrl).fitCenter().into(adImg);

    }
}
