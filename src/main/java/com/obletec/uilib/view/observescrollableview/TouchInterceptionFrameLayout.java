/*
 * Lets a pluggable Interceptor take a touch gesture away from the children while still giving them
 * a consistent event stream. The down event is saved, and the interceptor is asked on the down and
 * on every move. Children get one CANCEL when interception starts. When interception stops, the
 * saved down is replayed at the current point so children see a fresh gesture. Without an
 * interceptor the layout behaves as a plain FrameLayout.
 */
package com.obletec.uilib.view.observescrollableview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchInterceptionFrameLayout extends FrameLayout {

    private boolean intercepting;
    private boolean touchCanceled;
    private boolean moved;

    private MotionEvent downEvent;
    private PointF downPoint;

    /**
     * True while the saved down has not yet been delivered to children. The next dispatch to them
     * sends a relocated copy of it first.
     */
    private boolean pendingDown;

    private Interceptor interceptor;

    public interface Interceptor {

        public boolean shouldIntercept();
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptor == null) {
            return false;
        }
        boolean ret = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downPoint = new PointF(ev.getX(), ev.getY());
                // A copy is kept so it can be replayed later as the down event for children.
                downEvent = MotionEvent.obtainNoHistory(ev);
                pendingDown = true;
                intercepting = interceptor.shouldIntercept();
                // moved starts equal to intercepting, so a gesture intercepted from its down never
                // takes the first-move branch later.
                moved = intercepting;
                touchCanceled = false;
                ret = intercepting;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downPoint == null) {
                    // ACTION_DOWN is ignored
                    downPoint = new PointF(ev.getX(), ev.getY());
                }
                float dx = ev.getX() - downPoint.x;
                float dy = ev.getY() - downPoint.y;
                // The interceptor is asked on every move. Returning true makes the framework send
                // children a CANCEL and route the rest of the gesture to onTouchEvent.
                intercepting = interceptor.shouldIntercept();
                ret = intercepting;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptor == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (intercepting) {
                    dispatchToChildren(ev);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downPoint == null) {
                    // ACTION_DOWN is ignored
                    downPoint = new PointF(ev.getX(), ev.getY());
                }
                float dx = ev.getX() - downPoint.x;
                float dy = ev.getY() - downPoint.y;
                intercepting = interceptor.shouldIntercept();
                // Because the interceptor is asked again on every move, ownership can pass back
                // and forth within one gesture.
                if (intercepting) {
                    if (!moved) {
                        moved = true;
                        MotionEvent firstMove = MotionEvent.obtainNoHistory(downEvent);
                        firstMove.setLocation(ev.getX(), ev.getY());
                        downPoint = new PointF(ev.getX(), ev.getY());
                    }
                    if (!touchCanceled) {
                        touchCanceled = true;
                        MotionEvent cancelEvent = MotionEvent.obtainNoHistory(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchToChildren(cancelEvent);
                    }
                    pendingDown = true;
                    return true;
                } else {
                    // The replay copies the saved down but moves it to this move's point. For
                    // example, a down at (10, 10) with interception ending at (40, 60) gives
                    // children a down at (40, 60) followed by the move.
                    if (pendingDown) {
                        pendingDown = false;
                        MotionEvent firstMove = MotionEvent.obtainNoHistory(downEvent);
                        firstMove.setLocation(ev.getX(), ev.getY());
                        dispatchToChildren(ev, firstMove);
                    } else {
                        dispatchToChildren(ev);
                    }
                    moved = false;
                    touchCanceled = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                moved = false;

                // If children were already cancelled, they do not also get the UP or CANCEL.
                if (touchCanceled) {
                    return true;
                }
                touchCanceled = true;

                if (pendingDown) {
                    pendingDown = false;
                    MotionEvent firstMove = MotionEvent.obtainNoHistory(downEvent);
                    firstMove.setLocation(ev.getX(), ev.getY());
                    dispatchToChildren(ev, firstMove);
                } else {
                    dispatchToChildren(ev);
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * followingEvents are delivered before ev itself, which is how a replayed down reaches a child
     * ahead of the move that triggered it.
     */
    private void dispatchToChildren(MotionEvent ev, MotionEvent... followingEvents) {
        if (ev == null) {
            return;
        }
        // Children are tried from last to first, the top of the drawing order, and the loop stops
        // at the first one that handles any event.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            Rect childRect = new Rect();
            child.getHitRect(childRect);
            MotionEvent e = MotionEvent.obtainNoHistory(ev);
            // The hit test uses only ev's position in this layout's coordinates; following events
            // go to the same child whatever their own position.
            if (childRect.contains((int) e.getX(), (int) e.getY())) {
                // Shifts into the child's coordinates; for example, a child at left 100, top 50
                // receives (130, 70) as (30, 20).
                float offsetX = -child.getLeft();
                float offsetY = -child.getTop();
                boolean dispatched = false;
                for (MotionEvent followingEvent : followingEvents) {
                    if (followingEvent == null) {
                        continue;
                    }
                    MotionEvent e1 = MotionEvent.obtainNoHistory(followingEvent);
                    e1.offsetLocation(offsetX, offsetY);
                    dispatched |= child.dispatchTouchEvent(e1);
                }
                e.offsetLocation(offsetX, offsetY);
                dispatched |= child.dispatchTouchEvent(e);

                if (dispatched) {
                    break;
                }
            }
        }
    }
}
