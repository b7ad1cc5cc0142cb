/*
 * Reading menu layout that hides its grid: it fades the grid, slides the container down by the
 * grid's height, swaps the handle icon and records the state in opened. Touches trigger the hide
 * in two cases: a press released after moving at least 2 px horizontally, or a press outside the
 * window bounds plus the touch slop. Volume keys that reach it change the system volume directly
 * and are consumed. release cancels the animators, clears pending handler messages and drops views
 * and references.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obletec.bplusc.appcore.AppConfig;
import com.renvilia.reader.ui.R;

/**
 * 自定义的一个Menu布局<br>
 *
 */
public final class MenuLayout extends LinearLayout {
    protected LayoutInflater inflater;

    private Context context;

    private Integer[] thumbIds; // 按钮图标组

    private Integer[] labels; // 按钮名字组

    private Integer[] ids;

    private MenuGridView gridView;

    private ImageView handle; // 把手

    private LinearLayout container;

    private RelativeLayout tipLayout;// 首次启动栏提示图片layout

    /**
     * True while the menu counts as shown. animateOpen acts only when it is true and sets it false
     * before animating.
     */
    public boolean opened;

    private MenuListener listener;

    private ObjectAnimator slideAnimator;

    private ObjectAnimator scaleAnimator;

    private ObjectAnimator alphaAnimator;

    private Animator.AnimatorListener al;

    private MenuAdapter adapter;

    private boolean ready;

    private ViewGroup rootLayout;

    /**
     * Gets message 5 shortly after attach on first start; release removes every pending message
     * and callback.
     */
    private Handler handler;

    private ObjectAnimator openAnimator;

    private ObjectAnimator closeAnimator;

    private Animator.AnimatorListener animInfo;

    private AnimatorSet animatorSet;

    private TextView titleView;

    @Override
    public final void onAttachedToWindow() {
        // The 200 ms delayed message is sent only on the app's first start, and is skipped if the
        // handler was never set or has been released.
        super.onAttachedToWindow();
        if (AppConfig.isFirstStart()) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(5, 200);
            }
        }
    }

    /**
     * Object callbacks
     */
    public interface MenuListener {

    }

    /**
     * Hides the first-start tip, then collapses the menu if it is open. On API 11 or lower the
     * grid is simply set GONE, with no animation and no handle change.
     */
    private void animateOpen() {
        // 隐藏首次启动提示
        if (tipLayout != null)
            tipLayout.setVisibility(View.GONE);
        // A zero grid height means the grid has not been laid out; the call then does nothing and
        // opened stays true.
        if (opened && gridView.getHeight() != 0) {
            opened = false;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                gridView.setVisibility(GONE);
            } else {
                AnimatorSet set = new AnimatorSet();
                // Built on container and then retargeted to gridView, so the fade applies to the
                // grid while the slide applies to the container.
                alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", new float[] { 1.0f, 0.0f });
                alphaAnimator.setDuration(500L);
                alphaAnimator.setTarget(gridView);
                gridView.setMode(MenuGridView.DisplayMode.SECOND);
                if (slideAnimator == null) {
                    // Created once with placeholder values. The end value is refreshed from the
                    // current grid height each time; a 300 px grid slides the container from 0 to
                    // 300 px.
                    slideAnimator = ObjectAnimator.ofFloat(container, "translationY", new float[] { 0.0f, 0.0f });
                    slideAnimator.setDuration(500L);
                }
                slideAnimator.setFloatValues(new float[] { 0.0f, gridView.getHeight() });
                slideAnimator.setTarget(container);

                // 组合渐隐与滑动动画
                set.play(alphaAnimator).with(slideAnimator);

                set.start();
                // The handle icon changes as the animation starts, not when it ends.
                handle.setBackgroundResource(R.drawable.menu_open);

            }
        }
    }

    /**
     * X of the last ACTION_DOWN in this view's coordinates, compared against the up position.
     */
    int downX;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int upX = (int) event.getX();
            // A release less than 2 px from the press counts as a tap: it returns false and the
            // superclass never sees the event. Example: down at 100, up at 101 returns false; up
            // at 103 hides the menu.
            if (Math.abs(downX - upX) < 2)
                return false;
            else
                animateOpen();
        }
        // The coordinates are local to this view but are compared with the decor view's size,
        // using the window touch slop as a margin on every side.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下位置在窗口之外时收起菜单
            Context context = getContext();
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean outside = false;
            ViewConfiguration vc = ViewConfiguration.get(context);
            int slop = vc.getScaledWindowTouchSlop();
            // Casts the context to Activity, so this layout must be created with an Activity
            // context or a press throws ClassCastException.
            Window window = ((Activity) context).getWindow();
            if (x < -slop || y < -slop || x > window.getDecorView().getWidth() + slop
                    || y > window.getDecorView().getHeight() + slop) {
                outside = true;
            }
            if (outside) {
                animateOpen();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The volume is adjusted once per press, on the down event, and volume keys are consumed
        // here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量键
            Context ctx = getContext();
            // With no context or no audio service, the key is still consumed but the volume does
            // not change.
            AudioManager am = ctx == null ? null : (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (am != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int direction = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
                        : AudioManager.ADJUST_LOWER;
                // Adjusts the stream the system picks, showing the volume UI and requesting a
                // vibration.
                am.adjustSuggestedStreamVolume(direction, AudioManager.USE_DEFAULT_STREAM_TYPE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Cancels each animator before dropping it, so no running animation keeps touching removed
     * views. The opened flag is left as it was.
     */
    public final void release() {
        this.clearAnimation();
        this.removeAllViews();
        if (gridView != null) {
            gridView.release();
            gridView = null;
        }
        inflater = null;
        thumbIds = null; // 按钮图标组
        labels = null; // 按钮名字组
        ids = null;
        context = null;
        listener = null;
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (al != null) {
            al = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        ready = false;
        tipLayout = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        titleView = null;
        if (openAnimator != null) {
            openAnimator.cancel();
            openAnimator = null;
        }
        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
        if (animInfo != null) {
            animInfo = null;
        }
        animatorSet = null;
        if (handle != null) {
            // Resource 0 clears the handle's background.
            handle.setBackgroundResource(0);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected MenuLayout() {
        super(null);
    }
 
}
