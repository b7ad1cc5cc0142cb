/*
 * Lays out two stacked child pages and slides the second one horizontally over the first. It
 * follows the finger and then animates to one of two rest offsets: 0, where the second child
 * covers the first, or pageWidth, where the first child's left pageWidth pixels show.
 * onInterceptTouchEvent classifies a gesture, onTouchEvent drags and releases, and every position
 * change goes through scroller and is applied in computeScroll by re-laying out the second child.
 * When animateTo moves to a different rest state, it broadcasts one of two action strings, either
 * at once or when the animation ends, and gives the PageChangeListener state 3 or 4. All touch
 * handling stays inert until setIntercepting(true) is called.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 翻页动画效果的layout
 */
public final class PageScrollLayout extends ViewGroup {

    private String tag = "SrollLayout";

    /**
     * 标志 普通状态
     */
    private static final int NORMAL_STATE = 0;

    /**
     * 标志 水平滑动
     */
    private static final int HORIZONTAL_STATE = 1;

    /**
     * 标志 垂直滑动
     */
    private static final int VERTICAL_STATE = 2;

    /**
     * 用于完成滚动
     */
    private Scroller scroller;

    /**
     * 滚动时间
     */
    public final int scrollDuration = 300;

    /**
     * 手指按下的坐标x
     */
    private float downX;

    /**
     * 是否拦截并处理触摸事件
     */
    private boolean intercepting = false;

    /**
     * 手指按下的坐标y
     */
    private float downY;

    /**
     * 当前触摸事件的状态，比如左右滑动, 上下滑动...
     */
    private int touchState = NORMAL_STATE;

    /**
     * 获取处理滑动的最小距离
     */
    private int touchSlop;

    /**
     * 手指是否已抬起
     */
    private boolean released;

    /**
     * page轮换需要的宽度
     */
    private int pageWidth;

    /**
     * 第一个页面的索引
     */
    private final int firstPage = 0;

    /**
     * 页面数量
     */
    private final int pageCount = 2;

    /**
     * 页面显示区域偏移量x
     */
    private float scrollOffset;

    /**
     * 页面显示区域最大距离
     */
    private float maxOffset;

    /**
     * 页面显示区域最小距离
     */
    private float minOffset;

    /**
     * 速度追踪
     */
    private VelocityTracker velocityTracker;

    /**
     * 最小速度
     */
    private int minFlingVelocity;

    /**
     * 最大速度
     */
    private int maxFlingVelocity;

    /**
     * 视图配置
     */
    private ViewConfiguration viewConfig;

    /**
     * Context.
     */
    private Context context;

    /**
     * 翻页监听响应接口
     */
    private PageChangeListener pageListener;

    /**
     * 上一次的页面状态
     */
    private String lastPageState;

    /**
     * 滚动动画是否结束
     */
    private boolean scrollDone = true;

    /**
     * 还需要发送broadcast的页面
     */
    private String pendingBroadcast = null;

    /**
     * 滚动翻页结束时是否广播出去
     */
    private boolean broadcastOnEnd = true;

    /**
     * <p>构造方法</p>
     * 
     * @param context {@link android.content.Context}
     * @param pageWidth page的宽度
     * @param broadcastOnEnd 滚动翻页结束时是否广播出去
     */
    public PageScrollLayout(Context context, int pageWidth, boolean broadcastOnEnd) {
        super(context);
        this.context = context;
        this.pageWidth = pageWidth;
        this.broadcastOnEnd = broadcastOnEnd;

        scroller = new Scroller(this.context);

        viewConfig = ViewConfiguration.get(this.context);
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // Uses the paging-specific slop where the platform offers it (FROYO and later), otherwise
        // the general touch slop; this threshold decides when a move counts as a horizontal or
        // vertical drag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            touchSlop = viewConfig.getScaledPagingTouchSlop();
        } else {
            touchSlop = viewConfig.getScaledTouchSlop();
        }

        // Offsets of the second child run from 0, where it covers the first child, to pageWidth;
        // drags and snaps stay within this range.
        minOffset = 0;
        maxOffset = this.pageWidth;
    }

    /**
     * <p>回到第一个页面</p>
     * 
     */
    public void snapToStart() {
        // Reports a page change only if the target state differs from lastPageState; see
        // animateTo.
        animateTo((int) minOffset);
    }

    /**
     * <p>表示滑动到最后去</p>
     * 
     */
    public void snapToEnd() {
        animateTo((int) maxOffset);
    }

    /**
     * Receives touch states 0, 1 or 2 while a gesture is being classified, and 3 or 4 when an
     * animation that changed the page state ends.
     */
    public interface PageChangeListener {

        void onPageChanged(int state);

    }

    /**
     * <p>滚动到指定位置</p>
     * 
     * @param position 指定的位置
     */
    private void animateTo(int position) {
        // Cleared first, so a call that leaves the page state unchanged leaves nothing pending.
        pendingBroadcast = null;
        int delta = Math.round(scrollOffset);
        // Starts from the rounded current offset, so a release mid-drag continues from there; for
        // example, offset 250 with target 400 scrolls +150 over 300 ms.
        scroller.startScroll(delta, 0, position - delta, 0, scrollDuration);

        String curState;
        // Any target at or below minOffset counts as the first state; every other target counts as
        // the second.
        if (position <= minOffset) {
            curState = "READER_PAGEcom.ophone.reader.ui";
        } else {
            curState = "CHAPTER_LIST_PAGEcom.ophone.reader.ui";
        }

        // A repeated snap to the same state still animates, but it skips the broadcast, the
        // listener call and the scrollDone reset.
        if ((lastPageState == null) || !curState.equalsIgnoreCase(lastPageState)) {
            lastPageState = curState;

            // Kept in both modes: computeScroll reads it for the listener's state 3 or 4.
            pendingBroadcast = curState;
            if (!broadcastOnEnd) {
                Intent intent = new Intent(curState);
                context.sendBroadcast(intent);
            }
            // Arms the one-time end handling in computeScroll.
            scrollDone = false;
            postInvalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes as they are, ignoring the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        int childWidth = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Child 0 is pageWidth wide and child 1 is full width; any later child reuses the last
            // spec, which is full width.
            if (i == firstPage) {
                childWidth = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
            } else if (i == firstPage + 1) {
                childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            }

            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == firstPage) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else if (i == firstPage + 1) {
                // The second child starts at the current offset and keeps its measured width, so
                // its right edge shifts only for a positive offset.
                int secondChildRight = child.getMeasuredWidth();
                if (Math.round(scrollOffset) > 0) {
                    secondChildRight += Math.round(scrollOffset);
                }

                child.layout(Math.round(scrollOffset), 0, secondChildRight, child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off, only the down x is tracked and the event goes to the default
        // handling.
        if (!intercepting) {
            downX = ev.getX();
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getAction();

        // Once a drag is classified, later moves return at once: horizontal ones are taken for
        // onTouchEvent and vertical ones are left to the children.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState == HORIZONTAL_STATE)) {
            return true;
        }

        if ((action == MotionEvent.ACTION_MOVE) && (touchState == VERTICAL_STATE)) {
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            // 抬起时恢复普通状态
            case MotionEvent.ACTION_UP:
                touchState = NORMAL_STATE;
                break;
            case MotionEvent.ACTION_DOWN:
                touchState = NORMAL_STATE;
                downX = x;
                downY = y;
                released = false;
                break;
            case MotionEvent.ACTION_MOVE:

                final float xDiff = Math.abs(downX - x);
                final float yDiff = Math.abs(downY - y);

                // 判断用户按下的距离是否大于可滑动距离
                if ((xDiff > touchSlop) && (xDiff > yDiff)) {
                    // For example, with a slop of 16, a move 30 px across and 10 px down is
                    // horizontal, and 5 px across and 20 px down is vertical; a move below both
                    // thresholds stays normal.
                    touchState = HORIZONTAL_STATE;
                } else if (yDiff > touchSlop) {
                    touchState = VERTICAL_STATE;
                }

                // Called on each classifying move, so the listener may see state 0 several times
                // before it sees 1 or 2.
                if (pageListener != null) {
                    pageListener.onPageChanged(touchState);
                }

                break;
        }

        // 如果是左右滑动，返回true，交给本view的onTouchEvent方法处理
        if (touchState == HORIZONTAL_STATE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!intercepting) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker lives from the first event of a gesture until ACTION_UP recycles it.
        velocityTracker.addMovement(ev);

        final float x = ev.getX();

        switch (ev.getAction()) {
            // 记录按下的位置
            case MotionEvent.ACTION_DOWN:
                // A touch during an animation stops it where it is and marks it done, so that
                // animation's end broadcast and listener call are skipped.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollDone = true;
                }

                downX = x;
                released = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动的时候，接管滑动事件
                float deltaX = x - downX;
                // downX advances on every move, so deltaX is the step since the last event rather
                // than since the press.
                downX = x;
                scrollOffset += deltaX;

                boolean needScroll = true;
                // Clamps the offset; with pageWidth 400, an offset of -12 becomes 0 and 430
                // becomes 400.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                } else if ((scrollOffset < minOffset) && (scrollOffset >= 0)) {
                    needScroll = false;
                    scrollOffset = minOffset;
                } else if (scrollOffset > maxOffset) {
                    scrollOffset = maxOffset;
                }

                if (!needScroll) {
                    break;
                }
                // A zero-distance scroll makes the next computeScroll re-lay out the second child
                // at the new offset.
                scroller.startScroll(Math.round(scrollOffset), 0, 0, 0);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                released = true;
                // Measures velocity in pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();

                // 如果速度大于最小速度，则直接跳到指定页面
                if (Math.abs(velocityX) > minFlingVelocity) {
                    // A rightward fling snaps to maxOffset and a leftward one to minOffset,
                    // wherever the page currently is.
                    if (velocityX > 0) {
                        animateTo((int) maxOffset);
                    } else {
                        animateTo((int) minOffset);
                    }
                }
                // 否则根据偏移量是否过半决定跳到哪个页面
                else {
                    // For example, with pageWidth 400, offset 250 passes the 200 midpoint and
                    // snaps open, while 150 snaps back to 0.
                    if (scrollOffset > (maxOffset - minOffset) / 2) {
                        animateTo((int) maxOffset);
                    } else {
                        animateTo((int) minOffset);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves only the second child; the first child stays put beneath it.
            scrollOffset = scroller.getCurrX();
            final View rightView = getChildAt(pageCount - 1);
            int rightChildRight = rightView.getMeasuredWidth();
            if (Math.round(scrollOffset) > 0) {
                rightChildRight += Math.round(scrollOffset);
            }

            rightView.layout(Math.round(scrollOffset), 0, rightChildRight, rightView.getMeasuredHeight());
            postInvalidate();
            // 已经移动到指定位置
        } else if (!scrollDone) {
            // Runs once per armed animation, because scrollDone is set before the broadcast and
            // listener call.
            scrollDone = true;
            if (broadcastOnEnd) {
                Intent intent = new Intent(pendingBroadcast);
                context.sendBroadcast(intent);
            }

            if (pageListener != null) {
                int state = 4;
                if (pendingBroadcast == "READER_PAGEcom.ophone.reader.ui") {
                    state = 3;
                }
                pageListener.onPageChanged(state);
            }
            pendingBroadcast = null;

        }
    }

    /**
     * Must be turned on for dragging and snapping; while it is off, both touch methods defer to
     * ViewGroup.
     */
    public void setIntercepting(boolean enable) {
        intercepting = enable;
    }

    /**
     * Uses screen coordinates, so the result also depends on where this layout sits; it returns
     * true whenever the second child's left edge is not at screen x 0.
     */
    public boolean isSecondPageVisible() {
        if (getChildCount() < 2) {
            return false;
        }

        int[] point = new int[2];
        final View rightView = getChildAt(pageCount - 1);
        rightView.getLocationOnScreen(point);

        return point[0] != 0;
    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * <p>将第二个页面对齐</p>
     */
    public void realignSecondPage() {
        // Moves a second child whose left edge is off screen x 0: if it is left of 0 it goes back
        // to offset 0, and if it is right of 0 it goes out to its own measured width; at exactly 0
        // nothing changes.
        final int[] point = new int[2];
        final View rightView = getChildAt(pageCount - 1);
        rightView.getLocationOnScreen(point);

        final int rightChildRight = rightView.getMeasuredWidth();
        if (point[0] < 0) {
            scrollOffset = 0;

            rightView.layout(0, 0, rightChildRight, rightView.getMeasuredHeight());
            postInvalidate();
        } else if (point[0] > 0) {
            scrollOffset = rightChildRight;

            rightView.layout(rightChildRight, 0, rightChildRight * 2, rightView.getMeasuredHeight());
            postInvalidate();
        }
    }

    /**
     * 当前没有动画时，将第二个页面复位到起点
     */
    public void resetScroll() {
        final View rightView = getChildAt(pageCount - 1);
        // Skips the reset while an animation runs, but clears lastPageState either way, so the
        // next animateTo reports its state again.
        if ((rightView != null) && ((scroller == null) || scroller.isFinished())) {
            final int[] point = new int[2];
            rightView.getLocationOnScreen(point);

            final int rightChildRight = rightView.getMeasuredWidth();
            scrollOffset = 0;

            rightView.layout(0, 0, rightChildRight, rightView.getMeasuredHeight());
            postInvalidate();
        }
        lastPageState = null;
    }

    public void markReaderPage() {
        // Makes a following snapToStart count as no change, so it neither broadcasts nor notifies.
        lastPageState = "READER_PAGEcom.ophone.reader.ui";
    }

    /**
     * Call only when done with the view: afterwards scroller, context and the children are gone,
     * and animateTo, computeScroll and the touch methods use them.
     */
    public void release() {
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        viewConfig = null;
        lastPageState = null;
        
        pageListener = null;
        pendingBroadcast = null;
        removeAllViews();
        setBackgroundDrawable(null);
        tag = null;

        context = null;
    }

    /**
     * True before any scroll is armed, once the end handling has run, or when a touch has aborted
     * the animation.
     */
    public boolean isScrollDone() {
        return scrollDone;
    }

}
