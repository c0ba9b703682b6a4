/*
 * Moves a view to the animator's current PointF and fades it out as the animation runs, with alpha
 * at 1 minus the fraction. The animator's values must be PointF objects, or the cast fails.
 */
package com.meldadex.code.callback;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

public class FadeMoveListener implements ValueAnimator.AnimatorUpdateListener {

	View target;
	
	public  FadeMoveListener(View target){
		this.target = target;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		PointF point = (PointF) animation.getAnimatedValue();
		target.setX(point.x);
		target.setY(point.y);
		target.setAlpha(1-animation.getAnimatedFraction());
	}

}
