/*
 * On each animation frame, copies the animated integer into the switch's front position, derives
 * its alpha from that position, and asks the switch to redraw.
 */
package app.pay.internal;

import android.animation.ValueAnimator;

import com.cmcc.migupaysdk.widget.SlideSwitch;

/**
 * 滑动开关动画数值变化的监听
 */
public final class SwitchAnimationListener implements ValueAnimator.AnimatorUpdateListener {


    private SlideSwitch slideSwitch;//滑动开关

    /**
     * 创建一个新的实例 SwitchAnimationListener.
     */
    public SwitchAnimationListener(SlideSwitch slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator that produces Integer values; any other value type throws
        // ClassCastException.
        slideSwitch.frontRect_left = (Integer) valueAnimator.getAnimatedValue();
        // Alpha scales linearly with the position; for example, a max_left of 100 and a position
        // of 40 give 255 × 40 / 100 = 102.
        slideSwitch.alpha = (int) (255.0F * slideSwitch.frontRect_left / slideSwitch.max_left);
        slideSwitch.invalidateView();
    }
}
