/*
 * Draws a success tick as two rounded bars in a fixed colour on a canvas turned 45 degrees about
 * the view's centre. Bar lengths and thickness are fixed dp sizes converted to pixels when the
 * fields initialise, while the bars' positions come from the view's width and height at draw time.
 */
package com.meldadex.code.widget.valbedor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meldadex.code.R;

/**
 * 中间有对号的支付成功图标
 */
public class SuccessTickView extends View {

    /**
     * Starts at -1 so dpToPx reads the display density on first use; it is declared before the
     * size fields, so it already holds -1 when their initializers call dpToPx.
     */
    private float density = -1f;

    private final float strokeRadius = dpToPx(1.2F);
    private final float strokeWidth = dpToPx(3.0F);
    private final float shortOffset = dpToPx(15.0F);
    private final float longOffset = dpToPx(25.0F);
    private final float tipWidth = dpToPx(3.3F);
    private final float tipHeight = longOffset + dpToPx(6.7F);

    private float tickY;
    private Paint paint;
    private float shortStrokeLength;
    private float longStrokeLength;

    private boolean mirrored;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.success_stroke_color));
        shortStrokeLength = shortOffset;
        longStrokeLength = longOffset;
        mirrored = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // These start as the full width and height; the canvas is turned about the true centre
        // before both values are reused as scaled anchors.
        int centerX = getWidth();
        int centerY = getHeight();
        canvas.rotate(45, centerX / 2, centerY / 2);
        // Integer truncation applies: a 120 by 140 pixel view gives anchors of 100 and 100.
        centerX = (int) (centerX / 1.2d);
        centerY = (int) (centerY / 1.4d);
        tickY = (shortOffset + centerX) / 2 + strokeWidth - 1;
        RectF rect = new RectF();
        // When mirrored, the short bar starts at the left edge; otherwise its right end sits where
        // the long bar starts, so the two bars join into an L.
        if (mirrored) {
            rect.left = 0;
            rect.right = rect.left + shortStrokeLength;
            rect.top = (centerY + longOffset) / 2;
            rect.bottom = rect.top + strokeWidth;
        } else {
            rect.right = (shortOffset + centerX) / 2 + strokeWidth - 1;
            rect.left = rect.right - shortStrokeLength;
            rect.top = (centerY + longOffset) / 2;
            rect.bottom = rect.top + strokeWidth;
        }
        canvas.drawRoundRect(rect, strokeRadius, strokeRadius, paint);
        RectF rect2 = new RectF();
        // With density 2 and anchors of 100, the long bar spans x 65.25 to 71.75 and y 30.25 to
        // 80.75, and the short bar spans x 40.25 to 70.75 and y 75.25 to 81.75, meeting at the
        // corner.
        rect2.bottom = (centerY + longOffset) / 2 + strokeWidth - 1;
        rect2.left = (centerX + shortOffset) / 2;
        rect2.right = rect2.left + strokeWidth;
        rect2.top = rect2.bottom - longStrokeLength;
        canvas.drawRoundRect(rect2, strokeRadius, strokeRadius, paint);
    }

    /**
     * Adds 0.5 after scaling, so with density 2, 3 dp gives 6.5 pixels; the result is not rounded
     * to an integer.
     */
    public float dpToPx(float dp) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }
        return dp * density + 0.5f;
    }

}
