/*
 * Interpolates a point along a cubic Bézier curve for property animations. It uses the two control
 * points fixed at construction and the start and end points supplied for each frame.
 */
package com.meldadex.code.entity;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * desc:三次贝塞尔曲线的evaluator，有两个控制点，为了画圆滑的曲线
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF mPointF1;
    private PointF mPointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        mPointF1 = pointF1;
        mPointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startPoint, PointF endPoint) {
        float timeLeft = 1.0f - time;
        // Allocates a fresh PointF on every call, so returned points are never shared between
        // frames.
        PointF point = new PointF();

        // Applies B(t)=(1-t)^3·P0+3(1-t)^2·t·P1+3(1-t)·t^2·P2+t^3·P3 on each axis. At t=0.5 the
        // weights are 0.125, 0.375, 0.375 and 0.125, so start (0,0), controls (0,100) and
        // (100,100), and end (100,0) give (50,75).
        point.x = timeLeft * timeLeft * timeLeft * (startPoint.x) + 3 * timeLeft * timeLeft * time * (mPointF1
                .x) + 3 * timeLeft * time * time * (mPointF2.x) + time * time * time * (endPoint
                .x);
        point.y = timeLeft * timeLeft * timeLeft * (startPoint.y) + 3 * timeLeft * timeLeft * time * (mPointF1
                .y) + 3 * timeLeft * time * time * (mPointF2.y) + time * time * time * (endPoint
                .y);

        return point;
    }

}
