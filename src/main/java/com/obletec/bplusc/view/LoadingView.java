/*
 * An ImageView that turns its drawable around its center. A repeating ValueAnimator runs from 0 to
 * 360 over one second, and onDraw rotates the canvas by rotationAngle before drawing.
 * startRotation, stopRotation and isRotating drive the listening icon in CMTitleBar.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class LoadingView extends ImageView {
    
    private ValueAnimator animator;
    /**
     * Package-visible angle in degrees used by onDraw. This class never assigns it; the update
     * listener added in initAnimator is given this view.
     */
    float rotationAngle;
    
    /**
     * 该控件用于标题栏的离线听
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }
    
    public LoadingView(Context context) {
        super(context);
        initAnimator();
    }
    
    private void initAnimator() {
        ValueAnimator temp = ValueAnimator.ofFloat(0f, 360f);
        temp.setDuration(1000L);
        // -1 is ValueAnimator.INFINITE, so the animation repeats until stopRotation cancels it.
        temp.setRepeatCount(-1);
        // Linear timing keeps the speed constant, without easing at each turn.
        temp.setInterpolator(new LinearInterpolator());
        temp.addUpdateListener(new LoadingViewAnimatorListener(this));
        
        animator = temp;
    }

    @Override
    public void onDraw(Canvas canvas) {        
        // Rotates about the view's center; for example, a 48x48 view pivots at (24, 24).
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public final void startRotation() {
        if (animator != null) {
            animator.start();
        }
    }
    
    public final void stopRotation() {
        if (animator != null) {
            animator.cancel();
        }
    }
    
    public final boolean isRotating() {
        return (animator != null ? animator.isRunning() : false);
    }
}
