package com.meldadex.code.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 点赞星星的动画结束后把它从父布局移除.
 */
public class BurstAnimatorListener extends AnimatorListenerAdapter {
    private final ViewGroup parent;
    private final View target;

    public BurstAnimatorListener(ViewGroup parent, View target) {
        this.parent = parent;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, so the star is removed either way.
        parent.removeView(target);
    }
}
