/*
 * A compound view inflated from a layout that holds a label, an image and an optional tag icon,
 * filled from the textId, imgId and tagId XML attributes. It handles every touch event itself. A
 * down fades the image to half opacity and sets the pressed flag. An up fades the image back and,
 * while the flag is set, fires the click listener through callOnClick, so clicks come from this
 * touch path and not from the framework's own click handling.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * 点击动画 View
 */
public class TouchAnimationView extends FrameLayout {

    TextView textView;
    ImageView imageView;
    ImageView tagView;

    /**
     * Set on ACTION_DOWN and cleared on every ACTION_UP, so a click is dispatched only for an up
     * that follows a down this view saw.
     */
    boolean pressed = false;

    private float scale = 1.2f; // 放大20%
    private int duration = 150;


    public TouchAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true puts the layout's children inside this FrameLayout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_animation_view, this, true);
        textView = (TextView) findViewById(R.id.image_txt);
        imageView = (ImageView) findViewById(R.id.image_src);
        tagView = (ImageView) findViewById(R.id.image_tag);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchAnimationView);
        // A value of -1 means the attribute was not given. That view then keeps what the layout
        // set, and the tag icon also keeps its layout visibility.
        int textId = a.getResourceId(R.styleable.TouchAnimationView_textId, -1);
        int imgId = a.getResourceId(R.styleable.TouchAnimationView_imgId, -1);
        int tagId = a.getResourceId(R.styleable.TouchAnimationView_tagId, -1);
        a.recycle();

        if (textId != -1) {
            textView.setText(getResources().getString(textId));
        }
        if (imgId != -1) {
            imageView.setImageResource(imgId);
        }
        if (tagId != -1) {
            tagView.setVisibility(VISIBLE);
            tagView.setImageResource(tagId);
        }

    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                pressAnimation();
                break;
            case MotionEvent.ACTION_UP:
                releaseAnimation();
                if (pressed) {
                    callOnClick();
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true for every action, moves included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }


    /**
     * 按下时的透明度动画
     */
    public void pressAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(duration);
        // setFillAfter holds the image at 0.5 alpha after the 150 ms fade, until releaseAnimation
        // runs the reverse fade.
        alphaAnimation.setFillAfter(true);
        imageView.startAnimation(alphaAnimation);
    }

    /**
     * 还原透明度动画
     */
    public void releaseAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        imageView.startAnimation(alphaAnimation);
    }
}
