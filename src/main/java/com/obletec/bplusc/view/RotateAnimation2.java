/*
 * View animation that turns its target one full rotation about the target's centre in 30-degree
 * jumps. It lasts durationMs, uses linear timing and holds its last frame. After cancel,
 * getTransformation returns false so the animation stops applying; the next initialize clears that
 * flag.
 */
package com.obletec.bplusc.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 自定义旋转动画类
 *
 */
public final class RotateAnimation2 extends Animation {
    private int durationMs;

    private int pivotX, pivotY;

    private float fPivotXValue;

    private float fPivotYValue;

    private boolean cancelled = false;

    public RotateAnimation2(int durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        cancelled = false;
        pivotX = width / 2;
        pivotY = height / 2;
        fPivotXValue = pivotX;
        fPivotYValue = pivotY;
        setDuration(durationMs);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Time is snapped down to twelfths of a turn. At 0.5 the angle is (int)(180/30)*30 = 180;
        // at 0.55 it is (int)(6.6)*30, still 180. Only 1.0 reaches 360.
        final float angle = (int) (interpolatedTime * 360 / 30) * 30;
        // Both pivots are zero only when width and height are below 2 px, because of integer
        // halving; the rotation is then about the origin.
        if (fPivotXValue == 0.0f && fPivotYValue == 0.0f) {
            t.getMatrix().setRotate(angle);
        } else {
            t.getMatrix().setRotate(angle, fPivotXValue, fPivotYValue);
        }
    }

    @Override
    public final void cancel() {
        setStartTime(Long.MIN_VALUE);
        // getTransformation checks this flag and returns false without calling the superclass.
        cancelled = true;
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (cancelled) {
            return false;
        } else
            return super.getTransformation(currentTime, outTransformation);
    }
}
