/*
 * Starts the animated scroll that brings one lyric line into the centred place. It ends any
 * running scroll, resets the view's drag scroll, then animates scrollOffset from one line step
 * plus the current offset down to 0. An index outside the list throws inside the try, so that
 * scroll is skipped.
 */
package com.obletec.listenbook.lrc;

import android.animation.ValueAnimator;

/**
 * 滚动到某行
 */
final class ScrollToLineRunnable implements Runnable {

    /**
     * 歌词视图
     */
    final LrcView view;

    /**
     * 滚动到的行指标
     */
    final int lineIndex;

    /**
     * @param view
     *            歌词视图
     * @param lineIndex
     *            滚动到的行指标
     */
    ScrollToLineRunnable(LrcView view, int lineIndex) {
        this.view = view;
        this.lineIndex = lineIndex;
    }

    @Override
    public final void run() {
        try {
            this.view.cancelScrollAnimation();
            // Scrolling by minus scrollY puts a dragged view back at vertical scroll 0 before the
            // animation starts.
            this.view.scrollBy(this.view.getScrollX(), -this.view.getScrollY());

            LrcLine lrcLine = this.view.lines.get(this.lineIndex);
            if (null == lrcLine.getLayout()) {
                return;
            }

            // For example, a 60 px line, a 10 px divider and an 800 px view with centre 400 give
            // 60 + 10 - 400 = -330.
            float offset = lrcLine.getHeight() + this.view.dividerHeight
                    - (this.view.getHeight() - this.view.viewCenterY);

            this.view.scrollAnimator = ValueAnimator.ofFloat(
                    lrcLine.getHeight() + this.view.dividerHeight + this.view.scrollOffset, 0.0f);
            // Duration grows with the wrapped rows; for example, 500 ms per row and a two-row
            // lyric give 1000 ms.
            this.view.scrollAnimator.setDuration(this.view.animationDuration
                    * lrcLine.getLayout().getLineCount());
            this.view.scrollAnimator.addUpdateListener(new ScrollAnimatorListener(this.view,
                    offset));
            this.view.scrollAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
