/*
 * A full-area status view that either runs a looping flip animation on an image or shows an icon
 * with a message for the empty, not-found or failed state. The public state field is 0 while
 * loading, 1 for empty and not-found, and 2 for failed. The animation is built once the image has
 * bounds; until then, startLoading sets pendingAnimation and onLayout starts it later.
 * hideLoadingDelayed falls back to a Handler message that hides after 500ms, and release cancels
 * that message.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.FlipAnimation;

@SuppressWarnings("UnusedDeclaration")
public class LoadingView extends LinearLayout {

    /**
     * Attached as this view's click listener only by the empty, not-found and error states;
     * playAnimation detaches it again.
     */
    View.OnClickListener retryListener;
    protected TextView emptyTxt, goSettingBtn;
    protected ImageView loadingImg;
    private boolean pendingAnimation = false;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && pendingAnimation
                && startAnimationAt((left + right) / 2.0f, (top + bottom) / 2.0f)) {
            pendingAnimation = false;
            playAnimation();
        }
    }

    public void setOnFailedClickListener(View.OnClickListener listener) {
        if (listener != retryListener) {
            this.retryListener = listener;
        }
    }


    /**
     * Built once and reused by later startLoading calls; hideLoading cancels it but does not clear
     * it.
     */
    private FlipAnimation animation;

    private boolean startAnimationAt(float x, float y) {
        // not laid out yet..
        if (x + y == 0)
            return false;
        // Half the image's width and height, used as the flip pivot relative to the image itself.
        float centerX = (loadingImg.getRight() - loadingImg.getLeft()) / 2.0f;
        float centerY = ((-loadingImg.getTop()) + loadingImg.getBottom()) / 2.0f;
        animation = new FlipAnimation(centerX, centerY, true);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        return true;
    }

    public void showEmptyText(String text, int color) {
        // Only positive ints are applied. The state methods pass -1 to keep the current color, and
        // an opaque ARGB value is negative as an int, so it is skipped too.
        if (0 < color) {
            this.emptyTxt.setTextColor(color);
        }

        this.emptyTxt.setVisibility(View.VISIBLE);
        this.emptyTxt.setText(text);
    }

    public void showLoadingWithBackground(@DrawableRes int id) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(id);
        startLoading();
    }

    public void showLoadingView() {
        setVisibility(View.VISIBLE);
        setBackgroundResource(R.color.transparent);
        startLoading();
    }

    public void resetToLoading() {
        state = 0;
        this.emptyTxt.setVisibility(GONE);
        // Restores the loading image, which the empty and failed states replaced with their icons.
        loadingImg.setImageResource(com.meldadex.code.R.drawable.loading_deer);
        startLoading();
    }

    public void startLoading() {
        // On the first start the animation does not exist yet. If the image has no size, the start
        // is deferred to onLayout.
        if (null == animation) {
            setVisibility(View.VISIBLE);
            loading = true;
            if (startAnimationAt((-loadingImg.getLeft() + loadingImg.getRight()) / 2.0f,
                    (-loadingImg.getTop() + loadingImg.getBottom()) / 2.0f))
                playAnimation();
            else {
                pendingAnimation = true;
            }
        } else {
            // Resetting state to 0 lets playAnimation run, since it refuses to start while state
            // is 1.
            state = 0;
            playAnimation();
        }
    }

    private void playAnimation() {
        // While the empty or not-found state is showing, a deferred start from onLayout does
        // nothing.
        if (state == 1) return;

        loading = true;
        setVisibility(View.VISIBLE);
        loadingImg.startAnimation(animation);
        // Detaches the retry listener, so taps during loading do not trigger it.
        setOnClickListener(null);
    }

    public View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(com.meldadex.code.R.layout.layout_loading_view, this, true);
        emptyTxt = (TextView) layout.findViewById(com.meldadex.code.R.id.empty_txt);
        loadingImg = (ImageView) layout.findViewById(com.meldadex.code.R.id.empty_img);
        goSettingBtn = (TextView) layout.findViewById(com.meldadex.code.R.id.go_setting_btn);
        setBackgroundResource(com.meldadex.code.R.drawable.white_bg);
        // retryListener is still null during construction, so the view starts with no click
        // handling.
        setOnClickListener(retryListener);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return layout;
    }

    public boolean loading = false;

    public void hideLoadingDelayed() {
        loading = false;
        // Example: when no animation has been built yet, message 100 is posted and hideLoading
        // runs 500ms later, unless release removes it first.
        if (animation != null && loadingImg != null)
            hideLoading();
        else
            handler.sendEmptyMessageDelayed(100, 500);
    }

    public void hideLoading() {
        loading = false;
        if (animation != null)
            animation.cancel();

        if (loadingImg != null)
            loadingImg.clearAnimation();

        setVisibility(View.GONE);
    }

    // Other names the callers use for the states above.
    private int emptyIcon = com.meldadex.code.R.drawable.no_data;
    private int emptyMessage = com.meldadex.code.R.string.no_match_result;

    public void showLoading() {
        setVisibility(View.VISIBLE);
        startLoading();
    }

    /** Hides the view and drops a pending delayed hide. */
    public void release() {
        // A null token removes every pending message on this handler, including the delayed hide.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
    }

    public void showEmpty() {
        showEmptyState(emptyIcon, emptyMessage);
    }

    /** Sets what showEmpty() shows; applied at once when the empty state is showing. */
    public void setEmptyContent(@DrawableRes int icon, @StringRes int message) {
        emptyIcon = icon;
        emptyMessage = message;
        // State 1 also covers the not-found screen, so calling this while not-found is showing
        // replaces it with the new empty content.
        if (state == 1) {
            showEmpty();
        }
    }

    public void showError(@DrawableRes int icon, @StringRes int message) {
        showFailedState(icon, message);
        if (retryListener != null) {
            setOnClickListener(retryListener);
        }
    }

    public void showFailed() {
        showError(com.meldadex.code.R.drawable.no_found404, com.meldadex.code.R.string.net_error_detail);
    }

    public int state = 0;

    /**
     * The handler uses the looper of the thread that builds the view, so hideLoading runs on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                hideLoading();
            }
        }
    };

    public void showNotFound() {
        loading = false;
        state = 1;
        if (animation != null)
            animation.cancel();

        if (loadingImg != null)
            loadingImg.clearAnimation();

        loadingImg.setImageResource(com.meldadex.code.R.drawable.no_found404);

        setVisibility(View.VISIBLE);
        // -1 is not positive, so the text keeps its current color.
        showEmptyText(getResources().getString(com.meldadex.code.R.string.no_found), -1);
        if (retryListener != null) {
            setOnClickListener(retryListener);
        }
    }


    public void showEmptyState(@DrawableRes int localDraw, @StringRes int message) {
        setVisibility(View.VISIBLE);
        loading = false;
        state = 1;
        if (animation != null)
            animation.cancel();

        if (loadingImg != null)
            loadingImg.clearAnimation();

        loadingImg.setImageResource(localDraw);

        // The message resource is resolved to a string here, and -1 leaves the text color as it
        // is.
        showEmptyText(getResources().getString(message), -1);
        if (retryListener != null) {
            setOnClickListener(retryListener);
        }
    }

    public void showFailedState(@DrawableRes int localDraw, @StringRes int message) {
        setVisibility(View.VISIBLE);
        loading = false;
        // Unlike the empty and not-found states, this method does not attach the retry listener;
        // showError adds it afterwards.
        state = 2;
        if (animation != null)
            animation.cancel();

        if (loadingImg != null)
            loadingImg.clearAnimation();

        loadingImg.setImageResource(localDraw);

        showEmptyText(getResources().getString(message), -1);
    }

    public void setFailedTextColor(@ColorRes int id) {
        emptyTxt.setTextColor(ContextCompat.getColor(getContext(), id));
    }
}
