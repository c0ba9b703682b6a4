/*
 * Builds and binds one ad cell in a scroller of ads, reusing row views through the holder stored
 * in each view's tag. bind records the ad with its section, index and scroll key, shows a play
 * icon for video link types, and loads the picture. onClick sends play-icon taps to the video
 * callback with the ad. Other taps go to the click callback with the cell's position.
 */
package com.meldadex.code.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;

/**
 * @desc: ad into the scroller view
 */

public class ScrollerAdHolder implements View.OnClickListener {
    public View itemView;
    private int index;
    private int section;
    private Ad ad;
    private RoundedImageView adImageView;
    private ImageView videoPlayIcon;
    private ItemActionCallback videoPlayListener;
    private ItemActionCallback clickListener;
    private String scrollKey;

    /**
     * A non-zero corner, given in dp, rounds the ad picture; 0 leaves the view's own corner
     * setting.
     */
    private ScrollerAdHolder(ViewGroup parent, ItemActionCallback clickListener, ItemActionCallback videoPlayListener, int corner) {
        this.videoPlayListener = videoPlayListener;
        this.clickListener = clickListener;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scroller_view, parent, false);
        adImageView = (RoundedImageView) itemView.findViewById(R.id.image_ad);
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.image_ad_video_play);
        videoPlayIcon.setOnClickListener(this);
        this.itemView.setOnClickListener(this);
        if (corner != 0) {
            adImageView.setCornerRadius(StringUtils.dpToPx(parent.getContext(), (float) corner));
        }
        itemView.setTag(this);
    }


    /**
     * The callbacks and corner are used only when a new row is inflated. A reused row keeps the
     * ones it was created with.
     */
    public static ScrollerAdHolder obtain(View itemView, ViewGroup parent, ItemActionCallback callback, ItemActionCallback playListener, int corner) {
        ScrollerAdHolder holder;
        if (itemView == null) {
            holder = new ScrollerAdHolder(parent, callback, playListener, corner);
        } else {
            holder = (ScrollerAdHolder) itemView.getTag();
        }
        return holder;
    }

    public void bind(Context context, Ad ad, int section, int index, String scrollKey) {
        this.index = index;
        this.section = section;
        this.ad = ad;
        this.scrollKey = scrollKey;
        // Link types 20 and 5 show the play icon. The icon is set before the destroyed-activity
        // check, so it matches the ad even when loading is skipped.
        videoPlayIcon.setVisibility((ad.linkType == 20 || ad.linkType == 5) ? View.VISIBLE : View.GONE);
        // A destroyed host activity returns before the image request. A context that is not an
        // Activity always goes on to load.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed()) {
                return;
            }
        }
        ImageLoader.getInstance().buildRequest(context, ad.picUrl, R.drawable.bg_information_default0036, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0])
                .error(R.drawable.bg_information_default0036).dontAnimate().into(adImageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_ad_video_play)  { //视频广告播放
            if (videoPlayListener != null) {
                videoPlayListener.onItemAction(v, ad);
            }
        } else {
            // Link type 20 never reaches the click callback, so such a cell responds only through
            // its play icon. Type 5 responds to both.
            if (clickListener != null && ad.linkType != 20) {
                clickListener.onItemAction(v, new ScrollViewPosition(section, index, scrollKey));
            }
        }
    }
}
