package com.meldadex.code.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: dims the preview outside a centred square and draws its border and a moving scan line.
 */
public class ViewfinderView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int lineY;

    public ViewfinderView2(Context context) {
        this(context, null);
    }

    public ViewfinderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The square is 3/5 of the shorter side and sits a third of the free height down. A
        // 1080x1920 view gives side 648, left 216, top 424 and bottom 1072.
        int side = Math.min(w, h) * 3 / 5;
        frame.set((w - side) / 2, (h - side) / 3, (w + side) / 2, (h - side) / 3 + side);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four strips around the square; none is drawn over it.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        // A zero size before layout skips the line and avoids a modulo by zero.
        if (side > 0) {
            // Moves 6 px per draw and wraps at the bottom edge.
            lineY = (lineY + 6) % side;
            paint.setColor(Color.GREEN);
            canvas.drawLine(frame.left, frame.top + lineY, frame.right, frame.top + lineY, paint);
            // Each draw schedules the next one in 30 ms, redrawing only the square.
            postInvalidateDelayed(30, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
