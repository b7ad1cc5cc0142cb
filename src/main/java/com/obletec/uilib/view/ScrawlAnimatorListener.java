/*
 * Ends a hint animation. When the animator set finishes, the hint icon is hidden, the dialog's end
 * callback runs if one is set, and the dialog is dismissed if it is still showing. Each of the two
 * steps has its own catch, so a throwing callback is logged and the dismiss still happens.
 */
package com.obletec.uilib.view;

import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * [动画监听器]
 * 
 */
final class ScrawlAnimatorListener implements Animator.AnimatorListener {
    
    /**
     * [图标view]
     */
    final View hintView;
    
    /**
     * [dialog]
     */
    final ScrawlDialog dialog;
    
    /**
     * [构造函数]
     * 
     * @param dialog ScrawlDialog
     * @param view view
     */
    ScrawlAnimatorListener(ScrawlDialog dialog, View view) {
        this.dialog = dialog;
        hintView = view;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        // 空实现
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        // 隐藏图标
        hintView.setVisibility(View.GONE);
        try
        {
            // The listener is read when the animation ends rather than at construction, so one
            // registered while the animation runs is still called.
            if (dialog.listener != null)
            {
                dialog.listener.onAnimationEnd();
            }
        }
        catch (Exception e)
        {
            Log.e("ScrawlAnimatorListener", "onAnimationEnd, " + e.getMessage(), e);
        }
        try
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
        catch (Exception e)
        {
            Log.e("ScrawlAnimatorListener", "onAnimationEnd, " + e.getMessage(), e);
        }
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        // 空实现
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // 空实现
    }
    
}
