/*
 * Binds a cover image that opens the live forecast screen when tapped. initView must run before
 * bind, since bind uses the image view it looks up, and it tags the view with the holder for
 * reuse.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.activity.LiveForecastActivity;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;

public class LiveForecastHolder extends ToastHelper {

    private ImageView coverImage;

    public void initView(View view) {
        coverImage = (ImageView) view.findViewById(R.id.forcast_bg);
        view.setTag(this);
    }

    public void bind(final Context context, LiveForcast item) {
        ImageLoader.getInstance().displayImage(context, item.picUrl, coverImage);
        // Each bind replaces the listener, which records the LIVE-forecast event and then starts
        // LiveForecastActivity with the context of that bind.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(context, "LIVE-forecast");
                Intent intent = new Intent(context, LiveForecastActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
