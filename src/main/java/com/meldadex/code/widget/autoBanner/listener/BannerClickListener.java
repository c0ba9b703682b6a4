package com.meldadex.code.widget.autoBanner.listener;

/** Told which banner picture (0-based) was tapped. */
public interface BannerClickListener {
    /**
     * position is the index in the list given to setImages.
     */
    void onBannerClick(int position);
}
