/*
 * Rotates a view about the Y axis with a camera. Reversed, it turns from face-on to -100 degrees;
 * otherwise it turns back from -100 degrees to face-on. The constructor's duration, fill-after and
 * a linear interpolator are applied in initialize, so they replace any such settings made before
 * the animation starts.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    Camera camera = new Camera();
    int centerX;
    int centerY;
    boolean reverse;
    int duration;
    
    public FlipAnimation (final boolean isReverse, final int duration) {
        reverse = isReverse;
        this.duration = duration;
    }

    @Override
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setDuration(duration);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
        final Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from building up in the shared camera.
        // Forward at time 0.5 gives -100 + 50 = -50 degrees and reaches 0 at 1.0; reversed, it
        // reaches -100 at 1.0.
        camera.save();
        if (reverse) {
            // 设置反向图片翻转角度
            camera.rotateY(-100 * interpolatedTime);
        } else {
            // 设置图片翻转角度以用于运行动画
            camera.rotateY(-100);
            camera.rotateY(INITIAL_ROTATION * interpolatedTime);
        }
        camera.getMatrix(matrix);
        camera.restore();
    }

    /**
     * 初始旋转角度
     */
    private static final float INITIAL_ROTATION = 100;
}
