/*
 * Handles page changes in the scroll layout. On page 1 it pauses the reading timer if it is
 * active. On page 4 it resumes the timer if needed and fills the catalog view from the catalog
 * data. Other pages are ignored.
 */
package com.obletec.reader;

import com.obletec.reader.ui.PageScrollLayout;

/**
 * Listener for page changes of the page scroll layout.
 *
 */
final class ReaderMenuClickListener implements PageScrollLayout.PageChangeListener {
    final LocalBookReader reader;

    ReaderMenuClickListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageChanged(int pageIndex) {
        switch (pageIndex) {
            case 1:
                if (reader.readingTimer != null && reader.readingTimer.isActive()) {
                    reader.readingTimer.pause();
                }
                break;

            case 4:
                if (reader.readingTimer != null && !reader.readingTimer.isResumed()) {
                    reader.readingTimer.resume();
                }

                // The catalog is refreshed only when the view, the data and its chapter list all
                // exist.
                if (reader.catalogView != null
                        && reader.catalogData != null
                        && reader.catalogData.chapters != null) {
                    reader.catalogView.setChapterList(reader.catalogData.chapters);
                }
                break;

            default:
                break;
        }
    }
}
