/*
 * Scales a view linearly between two factors on each axis around a pivot resolved when the
 * animation is initialized, and tells an optional listener when progress passes a tenth mark.
 * applyTransformation does both on every frame, using lastInterpolatedTime from the previous frame
 * to spot crossed marks.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scale animation that reports each crossed tenth of its progress to a listener.
 */
public class CMScaleAnimation extends Animation {
    private Camera camera = new Camera();
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;

    private float pivotX;
    private float pivotY;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0;
    private float pivotYValue = 0;
    /**
     * Starts at 1 so the first frame crosses no mark and reports nothing.
     */
    private float lastInterpolatedTime = 1;

    private ScaleProgressListener listener;

    public CMScaleAnimation(float fromX, float toX, float fromY, float toY,
                            int pivotXType, float pivotXValue, int pivotYType,
                            float pivotYValue) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
    }

    /**
     * Leaves the scale factors and pivot settings at their field defaults.
     */
    public CMScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(ScaleProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        float scaleX = 1;
        float scaleY = 1;
        float[] progress = new float[]{0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f};
        // Reports at most one mark per frame, the lowest one crossed: moving from 0.15 to 0.32
        // reports 0.2 but never 0.3. The 0 mark is reported only if the previous time was below
        // zero.
        for (int i = 0; i < progress.length; i++) {
            if (lastInterpolatedTime < progress[i] && interpolatedTime >= progress[i]) {
                if (listener != null) {
                    listener.onProgress(progress[i]);
                }
                break;
            }
        }
        // remember the last interpolatedTime to detect which progress step was crossed
        lastInterpolatedTime = interpolatedTime;

        camera.save();
        camera.getMatrix(matrix);
        // When both factors equal 1 the axis stays at 1; otherwise, for example, from 0.5 to 1 at
        // time 0.4 gives 0.5 + 0.5 × 0.4 = 0.7.
        if (fromX != 1.0F || toX != 1.0F)
            scaleX = fromX + (toX - fromX) * interpolatedTime;
        if (fromY != 1.0F || toY != 1.0F)
            scaleY = fromY + (toY - fromY) * interpolatedTime;
        if (pivotX == 0.0F && pivotY == 0.0F)
            matrix.setScale(scaleX, scaleY);
        else
            matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        camera.restore();
    }

    /**
     * 计算动画变化所需的参数值
     */
    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns a relative pivot into pixels: RELATIVE_TO_SELF with 0.5 on a
        // 200-pixel-wide view gives 100, while ABSOLUTE keeps the value as given.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
