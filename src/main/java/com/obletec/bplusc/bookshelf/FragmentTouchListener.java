package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Fragment触摸事件监听器。
 */
final class FragmentTouchListener implements View.OnTouchListener {
    
    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    FragmentTouchListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 触摸事件处理。
     * 
     * @param view 触摸视图控件
     * @param event 触摸事件
     * @return 是否已完整处理
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Without a detector, touches are swallowed and nothing reacts.
        if (fragment.gestureDetector != null) {
            // 将touch事件交给手势检测器处理
            fragment.gestureDetector.onTouchEvent(event);
        }
        // Always returns true and consumes every touch, so the view's own click handling never
        // sees it.
        return true;
    }
}
