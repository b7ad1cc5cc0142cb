/*
 * Watches touches on the page's scroll view to detect a drag that continues past its top or bottom
 * edge, and then calls one of two PageView methods once per gesture. The state lives in PageView
 * fields. spareX and spareY hold the previous touch point, and frameMode marks a move pushing
 * against an edge. pageBusy, set on release, records that the gesture ended at an edge, and
 * stepMode blocks further calls until the next down. The method always returns false, so the view
 * still scrolls normally.
 */
package com.cyrolin.p2f.pageview;

import android.view.MotionEvent;
import android.view.View;

final class PageTouchListener implements View.OnTouchListener {
    final PageView viewer;

    PageTouchListener(PageView pageView) {
        viewer = pageView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            viewer.frameMode = false;
            viewer.spareX = event.getX();
            viewer.spareY = event.getY();
            viewer.stepMode = false;
            break;
        case MotionEvent.ACTION_UP:
            // pageBusy is reset here and set again only if the gesture pushed against an edge and
            // the view still sits at the bottom or top. The edge action therefore needs a second
            // drag that starts at that edge.
            viewer.pageBusy = false;
            if (viewer.frameMode) {
                if (view.getScrollY() + view.getHeight() >= viewer.scrollView.getChildAt(0).getMeasuredHeight())
                    viewer.pageBusy = true;
                else if (view.getScrollY() <= 0)
                    viewer.pageBusy = true;
            }
            break;
        case MotionEvent.ACTION_MOVE: {
            // A zero change from the previous point counts as no movement.
            boolean moved = !(event.getX() - viewer.spareX == 0.0F
                    && event.getY() - viewer.spareY == 0.0F);
            if (moved && !viewer.stepMode) {
                if (!viewer.pageBusy) {
                    // The bottom test here needs an exact match, while the pageBusy branch accepts
                    // overscroll with >=.
                    if (view.getScrollY() + view.getHeight() == viewer.scrollView.getChildAt(0).getMeasuredHeight()
                            && event.getY() - viewer.spareY < 0.0F)
                        viewer.frameMode = true;
                    else if (view.getScrollY() <= 0 && event.getY() - viewer.spareY > 0.0F)
                        viewer.frameMode = true;
                    else
                        viewer.frameMode = false;
                } else if (view.getScrollY() + view.getHeight() >= viewer.scrollView.getChildAt(0).getMeasuredHeight()
                        && event.getY() - viewer.spareY < 0.0F) {
                    // Dragged up past the bottom edge.
                    PageView.access$6000(viewer);
                    viewer.frameMode = false;
                    viewer.stepMode = true;
                } else if (view.getScrollY() <= 0 && event.getY() - viewer.spareY > 0.0F) {
                    // Dragged down past the top edge.
                    PageView.access$6100(viewer);
                    viewer.frameMode = false;
                    viewer.stepMode = true;
                }
            }
            // The previous point is updated on every move, so each delta is per event, not
            // measured from the down position.
            viewer.spareX = event.getX();
            viewer.spareY = event.getY();
            break;
        }
        default:
            break;
        }
        return false;
    }
}
