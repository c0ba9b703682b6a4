package com.meldadex.code.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Member card image that tilts in 3D after the finger and turns back when let go. */
public class RotateView extends ImageView {
    private static final float MAX_DEGREES = 15;
    private float downX, downY;

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // A null or empty url leaves the current image.
        if (!TextUtils.isEmpty(url)) Glide.with(getContext()).load(url).into(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
                // The tilt follows the drag: half the width gives 15 degrees, clamped to ±15. With
                // width 300 and a drag of 150: 150/300*30 = 15.
                setRotationY(Math.max(-MAX_DEGREES, Math.min(MAX_DEGREES, (event.getX() - downX) / w * MAX_DEGREES * 2)));
                // Negated, so an upward drag gives a positive X rotation.
                setRotationX(Math.max(-MAX_DEGREES, Math.min(MAX_DEGREES, -(event.getY() - downY) / h * MAX_DEGREES * 2)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().rotationX(0).rotationY(0).setDuration(200).start();
                break;
        }
        // Always true, so MOVE and UP keep arriving after DOWN even without a click listener.
        super.onTouchEvent(event);
        return true;
    }
}
