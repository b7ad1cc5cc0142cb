/*
 * Records, for each touch gesture, whether it still counts as a horizontal drag, and
 * isTouchMoveHorizonTal reports this to callers that decide on pull-to-refresh. The flag is raised
 * on press and dropped on release or cancel. During a move it is dropped only once the motion is
 * clearly vertical, and it then stays down until the next press.
 */
package com.obletec.bplusc.web.view;


import com.obletec.uilib.view.AdvancedWebView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DisablePtrWhenMoveHoriWebView extends AdvancedWebView {
    private static final String TAG = "disablePtrWhenMoveHorizonWebView";
    private int mStartX;
    private int mStartY;
    private int mTouchSlop; // touch移动最小的阀值
    private boolean mIsTouchMoveHorizon = false;
    
    public DisablePtrWhenMoveHoriWebView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public DisablePtrWhenMoveHoriWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    /**
     * 判断是否水平touch
     */
    public boolean isTouchMoveHorizonTal() {
        return mIsTouchMoveHorizon;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index, so secondary-pointer actions match no case here and
        // leave the flag as it is.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // 按下的时候需要立即禁用下拉刷新
            mStartX = (int) ev.getX();
            mStartY = (int) ev.getY();
            mIsTouchMoveHorizon = true;
            break;
        case MotionEvent.ACTION_MOVE:
            int changeX = 0;
            int changeY = 0;
            try {
                changeX = (int) ev.getX() - mStartX;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                changeY = (int) ev.getY() - mStartY;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Offsets are measured from the press point, not from the previous move. With a slop
            // of 8 px the threshold is 32: a move of dx 10, dy 40 clears the flag, while dx 10, dy
            // 30 or dx 50, dy 40 keeps it.
            int threshold = 4 * mTouchSlop;
            int absChangeX = Math.abs(changeX);
            int absChangeY = Math.abs(changeY);

            // 如果Y轴方向移动超过一个阀值，并且Y轴方向移动大于X轴方向，则视为普通Touch事件，可以进行下拉刷新
            // 否则仍然视为水平拖动事件，禁止下拉刷新
            if (absChangeY > absChangeX && absChangeY > threshold) {
                mIsTouchMoveHorizon = false;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 抬起或者取消的时候可以视为普通Touch事件，可以进行下拉刷新
            mIsTouchMoveHorizon = false;
            break;
        }
        // The event is always passed on unchanged, so this override only observes the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
