/*
 * Shows a floating image ad over an activity layout. Calls run in order: loadAd stores the ad and
 * preloads its image, inflateAd inflates the ViewStub and wires clicks, then showAd sizes,
 * positions, animates and can schedule auto-closing. A tap on the image opens the ad's scheme URL
 * through Router. Closing by button or timer clears the static showFloatAd flag and hides the
 * layout, and reset drops the ad and layout.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

/**
 *
 * 漂浮广告控制器
 */
public class FloatAdManager implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; closeAd sets it to false and nothing here sets it
     * back to true.
     */
    public static boolean showFloatAd = true;
    private RelativeLayout adLayout;
    private ImageView adImage,closeButton;
    private Ad ad;

    private CountDownTimer closeTimer;

    public FloatAdManager(){}

    public void inflateAd(ViewStub viewStub) {
        // A ViewStub loses its parent once inflated, so this only inflates a stub that is still
        // attached, and only after loadAd has stored an ad.
        if (viewStub.getParent() == null || ad == null) {
            return;
        }
        adLayout = (RelativeLayout) viewStub.inflate();
        adImage = (ImageView) adLayout.findViewById(R.id.layout_img_float_ad);
        closeButton = (ImageView) adLayout.findViewById(R.id.layout_img_float_ad_close);
        closeButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
    }

    public void showAd(Context context) {
        if (adLayout == null) {
            //adLayout == null 异常情况 防止 crash
            return;
        }
        if (ad == null) {
            //隐藏广告
            adLayout.setVerticalGravity(View.GONE);
            return;
        }
        // Animate only when the layout was hidden, so repeated showAd calls on a visible ad don't
        // replay the entry animation.
        boolean shouldShowAnim = adLayout.getVisibility() != View.VISIBLE;
        adLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(ad.canClose == 1 ? View.VISIBLE : View.GONE);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
        // Frame values are fractions of screen width on both axes, e.g. width 1080 and frameW 0.3
        // gives a 324 px wide image.
        imageViewParams.width = (int) (screenWidth * ad.frameW);
        imageViewParams.height = (int) (screenWidth * ad.frameH);
        adImage.setLayoutParams(imageViewParams);
        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        relLayoutParams.leftMargin = (int) (screenWidth * ad.frameX);
        // With screen width 1000, frameY 0.5 and frameH 0.2, the bottom margin is 300 px.
        relLayoutParams.bottomMargin = (int) (screenWidth * (ad.frameY - ad.frameH));
        adLayout.setLayoutParams(relLayoutParams);
        //异步加载图片
        ImageLoader.getInstance().displayImage(context, ad.picUrl,  adImage);
        if (shouldShowAnim) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.float_ad_in);
            adLayout.startAnimation(animation);
        }
        //显示多长时间后自动关闭
        if (ad.closeTime > 0) {
            // Cancel the earlier timer so only the latest showAd countdown can close the ad.
            if (closeTimer != null) {
                closeTimer.cancel();
            }
            // closeTime is in seconds and is converted to milliseconds; only onFinish does any
            // work.
            closeTimer = new CountDownTimer(ad.closeTime * 1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    closeAd();
                }
            };
            closeTimer.start();
        }
    }

    public void reset() {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        ad = null;
        // With adLayout cleared, showAd returns early until inflateAd runs again.
        adLayout = null;
    }

    public void loadAd(Context context, Ad ad) {
        if (ad == null) {
            return;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Preloads at the same pixel size showAd gives the image; the ad is stored only after the
        // preload is requested.
        Glide.with(context)
                .load(StringUtils.normalizeUrl(ad.picUrl))
                .preload((int) (ad.frameW * screenWidth),(int) (ad.frameH * screenWidth));
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_img_float_ad_close) {
            closeAd();
        } else if (id == R.id.layout_img_float_ad) {
            if (ad == null) {
                return;
            }
            Context context = v.getContext();
            Router.getInstance().open(context,ad.schemeUrl,null);
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        showFloatAd = false;
        ad = null;
        if (adLayout != null) {
            Context context = adLayout.getContext();
            // Only a BaseActivity host gets its application's feature flag turned on when the ad
            // closes.
            if (context instanceof BaseActivity) {
                ((MeldaDexApplication)((BaseActivity) context).getApplication()).setFeatureEnabled(true);
            }
            adLayout.setVisibility(View.GONE);
        }
    }

}
