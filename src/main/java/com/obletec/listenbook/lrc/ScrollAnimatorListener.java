/*
 * Copies each animated value into the lyric view's scrollOffset and redraws. Past the first line,
 * once the value drops below the target, it pins the offset at the target and stops redrawing.
 * ScrollToLineRunnable creates one for each scroll, with the target it computes.
 */
package com.obletec.listenbook.lrc;

import android.animation.ValueAnimator;

/**
 * 歌词高亮移动监听
 */
final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 歌词视图
     */
    final LrcView view;

    /**
     * 目标动画值
     */
    private final float targetY;

    /**
     * @param view
     *            歌词视图
     * @param targetY
     *            滚动到的目标值
     */
    ScrollAnimatorListener(LrcView view, float targetY) {
        this.view = view;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.scrollOffset = (Float) animation.getAnimatedValue();
        boolean toStart = this.view.scrollOffset >= this.targetY || this.view.currentIndex == 0;
        if (toStart) {
            this.view.invalidate();
            return;
        }
        // 非首行时不再越过目标值
        this.view.scrollOffset = this.targetY;
    }
}
