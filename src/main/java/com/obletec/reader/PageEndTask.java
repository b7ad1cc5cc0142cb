/*
 * Finishes the bookkeeping for a drawn page about 100 ms after PageDrawListener posts it: reading
 * state, current-page visibility, online-load timing and success tracking. It also sets up the
 * book's notes processor and bookmark cache the first time, only while those fields are null, so
 * later pages reuse them. Each gets its reader listener before start or load is called.
 */
package com.obletec.reader;

import com.obletec.reader.bookmark.BookmarkManager;
import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.utils.analytics.PerformanceTracker;

final class PageEndTask implements Runnable {
    PageEndTask(PageDrawListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.reader.isDestroyed) {
            return;
        }

        if (!outer.reader.isSkipDelay) {
            BookReader.updateReadingState(outer.reader);
            outer.reader.prepareReading();
        }

        // After a draw in the CUR_PAGE direction the current-page layer is hidden.
        if (outer.reader.flipDirection == PageDisplayMode.PageDirection.CUR_PAGE) {
            outer.reader.setCurrentPageVisible(false);
        }

        // The online-load timer is ended and reported only when the reader loaded online and has a
        // context.
        if (outer.reader.isOnlineLoad && (outer.reader.context != null)) {
            String tag = outer.reader.logTag;
            PerformanceTracker.endTimerWithRange(outer.reader.context, "time_bookReadOnlineLoad");
            BookReader.reportReadOnlineLoad(outer.reader);
        }

        if ((outer.reader.currentChapter != null) && !outer.reader.trackingDisabled
                && outer.reader.currentChapter.isOnlineChapter()) {
            PerformanceTracker.trackEventWithLabel(outer.reader.context,
                    "successRate_book_online", "true");
        }

        if ((outer.reader.contentId != null) && (outer.reader.notesProcessor == null)) {
            outer.reader.notesProcessor = UserBookNotesManager.getInstance()
                    .getBookNotesProcessor(outer.reader.contentId);
            outer.reader.notesProcessor.setDataLoaderObserver(outer.reader.noteLoadObserver);
            outer.reader.notesProcessor.start(true);
        }

        if ((outer.reader.contentId != null) && (outer.reader.bookmarkCache == null)) {
            outer.reader.bookmarkCache = BookmarkManager.getInstance()
                    .getBookmarks(outer.reader.contentId);
            outer.reader.bookmarkCache.setListener(outer.reader.bookmarkListener);
            outer.reader.bookmarkCache.load(true);
        }
    }

    final PageDrawListener outer;
}
