package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 页面布局改变的监听。
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    LayoutChangeListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 布局变化事件处理。
     * 
     * @param v 被改变布局的控件
     * @param left 控件左侧x坐标
     * @param top 控件上侧y坐标
     * @param right 控件右侧x坐标
     * @param bottom 控件底部y坐标
     * @param oldLeft 改变之前的控件左侧x坐标
     * @param oldTop 改变之前的控件上侧y坐标
     * @param oldRight 改变之前的控件右侧x坐标
     * @param oldBottom 改变之前的控件底部y坐标
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // Runs on every layout change until layoutStable is set. Each run cancels the timer and
        // lays out again.
        try {
            // 若布局已经稳定则不作处理
            if (!fragment.layoutStable) {
                // 取消倒计时任务
                if (fragment.countdownTimer != null) {
                    // A cancelled java.util.Timer cannot schedule new tasks, so restarting the
                    // countdown needs a new Timer.
                    fragment.countdownTimer.cancel();
                }

                // 更新布局
                WelcomePageFragment.updateLayout(fragment, WelcomePageFragment.layoutMode);
                fragment.onLayoutReady();
            }
        } catch (Exception e) {
            // Exceptions are swallowed; the built message is discarded and nothing is logged.
            new StringBuilder("addOnLayoutChangeListener, ").append(e.getMessage());
        }
    }
}
