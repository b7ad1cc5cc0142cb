/*
 * Posts empty message 2 to the book item's handler when a set built by buildAnimationSet ends;
 * start and repeat events are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

final class HideEndListener implements Animation.AnimationListener {
    final BookItemView itemView;

    HideEndListener(BookItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onAnimationStart(final Animation arg0) {
    }

    @Override
    public final void onAnimationEnd(final Animation arg0) {
        itemView.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onAnimationRepeat(final Animation arg0) {
    }
}
