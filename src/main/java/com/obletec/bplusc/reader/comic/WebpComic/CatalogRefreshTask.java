package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

/**
 * After a downloaded chapter's record gave the previous and next chapter, enables the indicator
 * bars' chapter buttons for those that exist (resource type "1" only, as ComicReader's
 * updateChapterButtons). Runs on the UI thread.
 */
final class CatalogRefreshTask implements Runnable {
    final ComicReaderWebp reader;

    CatalogRefreshTask(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (reader.chapterDescription == null || !reader.chapterDescription.equalsIgnoreCase("1")) {
            return;
        }
        // The literal "null" counts as no chapter; without chapter info both buttons are off.
        boolean hasPrev = reader.chapterInfo != null && reader.chapterInfo.getBookId() != null
                && !reader.chapterInfo.getBookId().equalsIgnoreCase("null");
        boolean hasNext = reader.chapterInfo != null && reader.chapterInfo.getBookName() != null
                && !reader.chapterInfo.getBookName().equalsIgnoreCase("null");
        enable(reader.leftIndicator, hasPrev, hasNext);
        enable(reader.bottomIndicatorBar, hasPrev, hasNext);
    }

    private static void enable(ScrollableIndicatorBar bar, boolean hasPrev, boolean hasNext) {
        if (bar != null) {
            bar.setButtonEnabled(ReaderAction.PREBUTTON, hasPrev);
            bar.setButtonEnabled(ReaderAction.NEXTBUTTON, hasNext);
        }
    }
}
