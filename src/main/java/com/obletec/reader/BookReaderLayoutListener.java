/*
 * Runs on every global layout pass. It first refreshes the reader's layout and display. Unless
 * layout is suspended, it then re-lays out the page view and page info (skipped while the page
 * size is locked) and the floating panel, if one exists.
 */
package com.obletec.reader;

import android.view.ViewTreeObserver;

final class BookReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    BookReaderLayoutListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onGlobalLayout() {
        BookReader.refreshLayout(this.reader);
        BookReader.updateDisplay(this.reader);
        if (!this.reader.layoutSuspended) {
            if (!this.reader.pageSizeLocked) {
                if (this.reader.pageView != null) {
                    this.reader.pageView.relayout();
                }
                BookReader.updatePageInfo(this.reader);
            }
            if (this.reader.floatingPanel != null) {
                this.reader.relayoutFloatingPanel();
            }
        }
    }
}
