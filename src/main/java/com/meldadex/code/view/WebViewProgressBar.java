/*
 * Bar that fills from the left edge in proportion to progress and is redrawn on each setProgress
 * call.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meldadex.code.R;

/**
 * WebView的加载进度条
 */

public class WebViewProgressBar extends View {

    //进度(0~100)
    private int progress = 1;
    private Paint paint;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // A stroke of width 6 on a rectangle 6 pixels high makes the outline cover the whole bar.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.common_main_light));
    }

    /**
     * Stored unclamped and followed by invalidate(), so the next draw uses the new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplies before dividing to keep integer precision: a width of 720 and a progress of
        // 45 draw to x = 324, and the default progress of 1 gives 7.
        canvas.drawRect(0, 0, (getWidth() * progress / 100), 6, paint);
    }
}
