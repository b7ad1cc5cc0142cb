package com.obletec.reader;

import android.view.View;

import com.obletec.reader.ui.BookBottomMrc;

/**
 * The buttons of the reader's bottom bar. While the bar slides in or out the page takes no
 * touches.
 */
final class ReaderBottomBarListener implements BookBottomMrc.BottomActionListener {
    final BookReader reader;

    ReaderBottomBarListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onTicketClick() {
    }

    @Override
    public void onRewardClick() {
    }

    @Override
    public void onCommentClick() {
    }

    @Override
    public void onNoteClick(View view) {
    }

    @Override
    public void onAnimationStateChanged(int state) {
        // 1 when the slide-in starts, 2 when it ends.
        reader.touchDisabled = state == 1;
    }

    @Override
    public void onDataLoaded() {
    }
}
