package com.obletec.bplusc.reader.paper.pic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling into a page flip on the picture web view. Apart from onFling, every callback does
 * nothing.
 */
final class FlipGestureListener implements GestureDetector.OnGestureListener {
    final MnPaperPictureWebView webView;

    FlipGestureListener(MnPaperPictureWebView _webView) {
        this.webView = _webView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        float y0 = e1.getY();
        float x0 = e1.getX();
        float y1 = e2.getY();
        float x1 = e2.getX();
        float disY = 0;
        float disX = 0;
        disY = Math.abs(y0 - y1);
        disX = Math.abs(x0 - x1);
        // listener is read without a null check. The web view only feeds the detector after
        // checking that listener is non-null.
        new StringBuilder("mListener.isZoom() = ").append(
                this.webView.listener.isZoom2());
        // Only flings that move more horizontally than vertically count, and never while zoomed,
        // so panning an enlarged picture does not turn the page. With a 22 px threshold, x0=500
        // and x1=400 gives nextPicture2, while x0=400 and x1=500 gives prevPicture2.
        if (disX > disY && !this.webView.listener.isZoom2()) {
            if (x0 - x1 > this.webView.flipWidthDistance) {
                this.webView.listener.nextPicture2();
            } else if (x1 - x0 > this.webView.flipWidthDistance) {
                this.webView.listener.prevPicture2();
            }
        }
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
