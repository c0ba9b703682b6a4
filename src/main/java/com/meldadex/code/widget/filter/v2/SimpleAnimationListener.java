package com.meldadex.code.widget.filter.v2;

import android.view.animation.Animation;

/** Animation listener with empty callbacks; override only those needed. */
public class SimpleAnimationListener implements Animation.AnimationListener {
    /**
     * Every callback is empty, so a subclass overriding one need not call super.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
