/*
 * Adds reset and display helpers to LoadingView and drives its inherited fields state,
 * goSettingBtn, loadingImg and emptyTxt directly. Each loading method hides the action button,
 * restores the deer image, clears the text and starts loading again. The empty and not-found
 * methods set a fixed background after the superclass call. goSettingBtn is reused either to open
 * a route or to open this app's system settings page.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

/**
 * 加载：无数据提示、重新加载效果
 */
public class RepeatLoadingView extends LoadingView {

    
    public RepeatLoadingView(Context context) {
        super(context);
    }

    public RepeatLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新播放动画
     */
    public void playAnimation() {
        // Resets the inherited state to 0 and hides the current loading before starting again,
        // unlike showWithBackground, which starts without hiding.
        state = 0;
        goSettingBtn.setVisibility(GONE);
        hideLoading();
        loadingImg.setImageResource(R.drawable.loading_deer);
        emptyTxt.setText("");
        super.startLoading();
    }

    /**
     * 设置背景后重新播放
     */
    public void showWithBackground(@DrawableRes int bgResId) {
        goSettingBtn.setVisibility(GONE);
        loadingImg.setImageResource(R.drawable.loading_deer);
        emptyTxt.setText("");
        setBackgroundResource(bgResId);
        setVisibility(VISIBLE);
        super.startLoading();
    }

    /**
     * 重新小鹿加载效果
     */
    public void showLoadingDeer() {
        goSettingBtn.setVisibility(GONE);
        loadingImg.setImageResource(R.drawable.loading_deer);
        emptyTxt.setText("");
        super.showLoadingView();
    }

    @Override
    public void showEmptyState(@DrawableRes int iconResId, @StringRes int tipResId) {
        // The animation is cleared first so the empty icon is shown still, and the background is
        // set after the superclass call so this color is what remains.
        loadingImg.clearAnimation();
        setVisibility(VISIBLE);
        super.showEmptyState(iconResId, tipResId);
        setBackgroundResource(R.color.color_f4);
    }

    /**
     * 无相关结果提示
     */
    public void showNoMatchResult() {
        showEmptyState(R.drawable.no_data, R.string.no_match_result);
    }

    /**
     * 无数据提示
     */
    public void showNoData(int resId) {
        showEmptyState(R.drawable.no_data, resId);
    }

    @Override
    public void showNotFound() {
        super.showNotFound();
        setBackgroundResource(R.color.white);
    }

    public void setGoRecommend(String url) {
        // The button is shown even if no route is found, in which case the method returns without
        // replacing its listener. An empty url falls back to the stored hostRecommend value.
        goSettingBtn.setVisibility(VISIBLE);
        if (StringUtils.isEmpty(url)) {
            url = AppConfigStore.getInstance(getContext()).getString("hostRecommend");
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Final copy so the click listener can capture the resolved route.
        final String route = url;
        goSettingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(v.getContext(), route, null);
            }
        });
    }

    /**
     * 展示去设置按钮
     */
    public void showSettingsButton() {
        goSettingBtn.setVisibility(VISIBLE);
        goSettingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page in system settings.
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                getContext().startActivity(intent);
            }
        });
    }
}
