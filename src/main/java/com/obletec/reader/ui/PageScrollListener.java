/*
 * Forwards scroll-view touch events to the page view. A touch down stops its scroll, each scroll
 * offset drives the curl progress, and a cancelled touch resumes scrolling only while a note
 * action listener exists and reports not ready.
 */
package com.obletec.reader.ui;

import com.obletec.reader.page.PageScrollView;

final class PageScrollListener implements PageScrollView.ScrollListener {
    private final ReaderContentView outer;

    PageScrollListener(ReaderContentView outer) {
        this.outer = outer;
    }

    @Override
    public void onTouchDown() {
        outer.pageView.stopScroll();
    }

    @Override
    public void onScrolled(int offsetY) {
        outer.pageView.setCurlProgress(offsetY);
    }

    @Override
    public void onTouchCancel() {
        if (outer.noteActionListener != null && !outer.noteActionListener.isReady()) {
            outer.pageView.resumeScroll();
        }
    }
}
