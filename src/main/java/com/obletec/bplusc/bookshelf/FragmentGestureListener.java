/*
 * Gesture callbacks for the welcome page. They record down and up coordinates on the fragment, and
 * a leftward fling skips the countdown the same way CountdownClickListener does. A single tap
 * opens the configured landing link when the static WelcomePageFragment.tapPending flag is set:
 * tapAction "1" takes the link and open options from ResourceBitManager, and "2" takes the link
 * from AppSettings. Each tap that gets past parsing clears tapPending, so later taps open nothing
 * until it is set again.
 */
package com.obletec.bplusc.bookshelf;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bookshelf.resource.ResourceBitManager;
import com.obletec.utils.preferences.AppSettings;
import com.obletec.utils.text.StringUtils2;

/**
 * 欢迎页手势监听器，处理单击与快速滑动。
 */
final class FragmentGestureListener implements GestureDetector.OnGestureListener {
    
    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    FragmentGestureListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 按下事件处理。
     * 
     * @param event 触摸事件参数
     * @return 是否已完整处理
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        // Down coordinates are truncated to int and stored on the fragment for its own use.
        fragment.downX = (int) event.getX();
        fragment.downY = (int) event.getY();
        return false;
    }

    /**
     * 长按事件处理。
     * 
     * @param evnet 触摸事件参数
     */
    @Override
    public final void onLongPress(MotionEvent evnet) {}

    /**
     * 快速滑动事件处理。
     * 
     * @param event1 触摸事件参数集合
     * @param event2 触摸事件参数集合
     * @param velocityX 横向滑动速度
     * @param velocityY 纵向滑动速度
     */
    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // 仅处理往左边的fling
        if (velocityX < 0) {
            // 取消倒计时
            if (fragment.countdownTimer != null) {
                fragment.countdownTimer.cancel();
                // Message 2 is WelcomeHandler's countdown-finished case, so a fling ends the page
                // as if time ran out.
                fragment.handler.sendEmptyMessage(2);
                fragment.dismissCountdown();
            }
        }

        // Flings are never reported as consumed.
        return false;
    }

    /**
     * 滚动事件处理。
     * 
     * @param event1 触摸事件参数集合
     * @param event2 触摸事件参数集合
     * @param distanceX x方向的滑动距离
     * @param distanceY y方向的滑动距离
     */
    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // Scrolls are ignored.
        return false;
    }

    /**
     * 按压事件处理
     * 
     * @param event 触摸事件参数
     */
    @Override
    public final void onShowPress(MotionEvent event) {}

    /**
     * 单击抬起事件处理。
     * 
     * @param event 触摸事件参数
     * @return 是否处理成功
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        String src = null;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Up coordinates are stored even when no link is opened.
        fragment.upY = y;
        fragment.upX = x;

        try {
            if (WelcomePageFragment.tapPending) {
                String link = null;
                String openType = null;
                String openParam = null;

                // 根据落地页资源位的配置项决定点击事件执行的操作
                int tapActionInt = Integer.parseInt(fragment.tapAction);
                switch (tapActionInt) {
                    case 1: {
                        link = ResourceBitManager.getInstance().getLink();
                        openType = ResourceBitManager.getInstance().getOpenType();
                        openParam = ResourceBitManager.getInstance().getOpenParam();
                        src = ResourceBitManager.getInstance().getSource();
                        
                        // The resource entry is consumed only when it supplied a non-empty link.
                        if (!StringUtils2.isEmpty(link)) {
                        	ResourceBitManager.getInstance().consume();
                        }
                        break;
                    }

                    // In this case openType, openParam and src stay null.
                    case 2: {
                        link = AppSettings.getWelcomeLink();
                        // handleSettingTap runs even if the configured link is empty.
                        WelcomePageFragment.handleSettingTap(fragment);
                        break;
                    }

                    default: {
                        break;
                    }
                }

                // An empty link opens nothing in either case.
                if (!StringUtils2.isEmpty(link)) {
                    WelcomePageFragment.openBrowserLink(fragment, link, openType, openParam,
                            src);
                }
            }

            // The flag is cleared whether or not it was set before this tap.
            WelcomePageFragment.tapPending = false;
            if (fragment.resetPending) {
                // resetTapState runs only while fragment.resetPending is set.
                WelcomePageFragment.resetTapState(fragment);
            }
        } catch (Exception e) {
            // Any failure is only printed; the method still returns false.
            e.printStackTrace();
        }

        return false;
    }
}
