/*
 * An ImageView that rotates its canvas about its center by the rotation field before drawing its
 * image. A ValueAnimator runs from 0 to 360 once per second, linearly and without end, with a
 * listener built with this view. Detaching while it runs cancels it and marks it to restart on the
 * next attach. startAnimator shows the view, pauseAnimator only cancels, and stopAnimator cancels
 * and hides it.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class LoadingView extends ImageView {

    float rotation;
    private ValueAnimator animator;
    private boolean resumeOnAttach;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public LoadingView(Context context) {
        super(context);
        initAnimator();
    }

    private void initAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, (float) 360.0);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new LoadingViewAnimatorListener(this));
        this.animator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before starting, so a run is resumed once per detach; start begins
        // again from 0 degrees.
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            this.animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running animator is marked, so a paused spinner stays paused after reattaching.
        if (animator != null && animator.isRunning()) {
            resumeOnAttach = true;
            this.animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotates about the view's center; for example, a 40 by 40 view turns about (20, 20).
        canvas.rotate(rotation, getWidth()/2, getHeight()/2);
        super.onDraw(canvas);
    }

    public final void startAnimator() {
        if(animator != null) {
            this.setVisibility(View.VISIBLE);
            this.animator.start();
        }
    }

    public final void pauseAnimator() {
        if(animator != null) {
            this.animator.cancel();
        }
    }
    public final void stopAnimator()
    {
    	if(animator != null)
    	{
            this.animator.cancel();
            this.setVisibility(View.GONE);
    	}
    }
    
    public final boolean isAnimating() {
        return animator != null ? animator.isRunning() : false;
    }

}
