/*
 * Shows three dot images whose alpha values cycle to form a rolling loading indicator.
 * startAnimation sets the dots to 0.3, 0.7 and 1, shows the view and posts a delayed message. Each
 * handled message shifts every dot's alpha one place along, then posts itself again 600 ms later.
 * stopAnimation hides the view and drops pending messages, and detaching from the window calls it.
 */
package com.meldadex.code.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldadex.code.R;

/**
 * 三点滚动动画view
 */

public class DotAnimationView extends FrameLayout{

    private final int animateMessageId = 10;//handler 传递的message
    /**
     * Index into alphaLevels of the level dot 1 fades to on the next tick.
     */
    private int frameIndex = 0;
    private final int frameDelay = 600;//0.6s每次动画
    private ImageView dotView1;
    private ImageView dotView2;
    private ImageView dotView3;

    private float[] alphaLevels = {0.3f, 0.7f, 1f};

    public DotAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ainimation, this, true);
        dotView1 = (ImageView) findViewById(R.id.view_dot_view1);
        dotView2 = (ImageView) findViewById(R.id.view_dot_view2);
        dotView3 = (ImageView) findViewById(R.id.view_dot_view3);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == animateMessageId) {
                // From start, frameIndex goes 1, 2, then 3 wraps to 0, so dot 1 fades toward 0.7,
                // 1 and 0.3 in turn.
                frameIndex++;
                if (frameIndex >= alphaLevels.length) {
                    frameIndex = frameIndex % alphaLevels.length;
                }

                // All three alphas are read before any animator starts, so each dot takes its
                // neighbour's value from the start of this tick: dot 3 gets dot 2's and dot 2 gets
                // dot 1's.
                float alpha3 = dotView3.getAlpha();
                float alpha2 = dotView2.getAlpha();
                float alpha1 = dotView1.getAlpha();

                animateAlpha(dotView3, alpha3, alpha2);
                animateAlpha(dotView2, alpha2, alpha1);
                animateAlpha(dotView1, alpha1, alphaLevels[frameIndex]);

                handler.sendEmptyMessageDelayed(animateMessageId, frameDelay);
            }
        }
    };


    public void startAnimation() {
        dotView1.setAlpha(alphaLevels[0]);
        dotView2.setAlpha(alphaLevels[1]);
        dotView3.setAlpha(alphaLevels[2]);
        setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(animateMessageId, frameDelay);
    }

    private void animateAlpha(ImageView imageView, float formAlpha, float toAlpha) {
        ObjectAnimator dotAnimation = ObjectAnimator.ofFloat(imageView, "alpha", formAlpha, toAlpha);
        // The fade lasts as long as one tick, so each step ends about when the next begins.
        dotAnimation.setDuration(frameDelay);
        dotAnimation.setInterpolator(new LinearInterpolator());
        dotAnimation.start();
    }

    public void stopAnimation() {
        setVisibility(GONE);
        if (handler != null) {
            handler.removeMessages(animateMessageId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void reset() {

    }
}
