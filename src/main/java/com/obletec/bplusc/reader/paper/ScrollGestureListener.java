/*
 * Gesture listener for MnPaperScrollWebView that detects page-turn swipes. onScroll looks for
 * vertical drags and onFling for horizontal flings longer than the view's swipeThreshold. Both
 * share the view's lastPageTurnTime, so a turn is recorded at most once per 500 ms. Every callback
 * returns false, and the view ignores the detector's result anyway.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

final class ScrollGestureListener implements GestureDetector.OnGestureListener {

    final MnPaperScrollWebView webView;

    ScrollGestureListener(MnPaperScrollWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float oldy = e1.getY();
        float oldx = e1.getX();
        float newy = e2.getY();
        float newx = e2.getX();
        
        // Only mostly vertical drags count. E.g. from y=500 to y=470 with x moving 5 gives 30 > 5,
        // and 30 beats a threshold of 22.
        if (Math.abs(oldy - newy) > Math.abs(oldx - newx)) {
            long curr = new Date().getTime();
            // Distances are measured from the gesture's first down event, so a long drag fires
            // onScroll repeatedly and the 500 ms check keeps it to one turn.
            if (oldy - newy > webView.swipeThreshold) {
                if ((curr - webView.lastPageTurnTime) > 500L) {
                    webView.lastPageTurnTime = curr;
                    PageTurnListener listener = webView.listener;
                }
            } else if (newy - oldy > webView.swipeThreshold) {

                if ((curr - webView.lastPageTurnTime) > 500L) {
                    webView.lastPageTurnTime = curr;
                    PageTurnListener listener = webView.listener;
                }
            }
        }

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float oldy = e1.getY();
        float oldx = e1.getX();
        float newy = e2.getY();
        float newx = e2.getX();

        // Flings count only when mostly horizontal; leftward movement takes the first branch and
        // rightward movement the second.
        if (Math.abs(oldx - newx) > Math.abs(oldy - newy)) {

            if (oldx - newx > webView.swipeThreshold) {
                long curr = new Date().getTime();
                if ((curr - webView.lastPageTurnTime) > 500L) {
                    webView.lastPageTurnTime = curr;
                    PageTurnListener listener = webView.listener;
                }
            } else if (newx - oldx > webView.swipeThreshold) {
                long curr = new Date().getTime();
                if ((curr - webView.lastPageTurnTime) > 500L) {
                    webView.lastPageTurnTime = curr;
                    PageTurnListener listener = webView.listener;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }
}
