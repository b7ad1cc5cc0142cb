/*
 * When the slide switch's animation ends, it stores the final state. isOpen follows the direction
 * given at construction, and frontRect_left_begin is set to max_left when opening or min_left when
 * closing, so the next drag starts from that edge.
 */
package app.pay.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cmcc.migupaysdk.widget.SlideSwitch;

/**
 * 滑动开关动画结束的监听
 */
public final class SwitchAnimationEndListener extends AnimatorListenerAdapter {

    private SlideSwitch slideSwitch;//滑动开关
    private boolean open;//是否打开

    /**
     * 创建一个新的实例 SwitchAnimationEndListener.
     */
    public SwitchAnimationEndListener(SlideSwitch slideSwitch, boolean open) {
        this.slideSwitch = slideSwitch;
        this.open = open;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (open) {
            slideSwitch.isOpen = true;
            if (slideSwitch.listener != null) {
                SlideSwitch.SlideListener slideListener = slideSwitch.listener;
            }
            // Resetting the start point here ties the resting position to the direction the
            // animation went, not to the last animated frame.
            slideSwitch.frontRect_left_begin = slideSwitch.max_left;
        } else {
            slideSwitch.isOpen = false;
            if (slideSwitch.listener != null) {
                SlideSwitch.SlideListener slideListener = slideSwitch.listener;
            }
            slideSwitch.frontRect_left_begin = slideSwitch.min_left;
        }
    }
}
