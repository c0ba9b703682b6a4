package com.meldadex.code.widget.autoBanner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner picture (path as given to Banner.setImages) into its view. */
public interface BannerImageLoader {
    /**
     * path is the element given to Banner.setImages. It is called each time a page is created, so
     * recreated pages load again.
     */
    void displayImage(Context context, Object path, ImageView imageView);
}
