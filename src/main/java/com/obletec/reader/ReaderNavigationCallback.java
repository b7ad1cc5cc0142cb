/*
 * Answers the content view's navigation questions from the reader's page state. The two has-page
 * checks ask the page renderer first and fall back to loading the adjacent page; a blank page
 * counts as no page. The blocked checks look at the chapter edges of the current page.
 */
package com.obletec.reader;

import com.obletec.reader.content.PageElement;
import com.obletec.reader.ui.ReaderContentView;

final class ReaderNavigationCallback implements ReaderContentView.SelectionListener {

    final BookReader reader;

    ReaderNavigationCallback(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final void onSelectionChanged(boolean hasSelection) {
        // The flag decides the direction: true turns to the next page, false to the previous one.
        if ( hasSelection ) {
            reader.turnToNextPage();
        } else {
            reader.turnToPrevPage();
        }
    }

    @Override
    public final boolean hasNextPage() {
        // With no current page or no renderer nothing can be looked up, so there is no next page.
        if (reader.currentPage == null || reader.pageRenderer == null)
            return false;

        PageElement nextPageInfo = null;
        nextPageInfo = reader.pageRenderer.getNextPage(reader.currentPage);
        if (null == nextPageInfo) {
            nextPageInfo = reader.loadAdjacentPage(true);
        }

        if ((nextPageInfo == null)||(nextPageInfo.isBlankPage())) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean hasPrevPage() {
        if (reader.currentPage == null || reader.pageRenderer == null)
            return false;

        PageElement prePageInfo = null;
        prePageInfo = reader.pageRenderer.getPrevPage();
        if (null == prePageInfo) {
            prePageInfo = reader.loadAdjacentPage(false);
        }

        if ((prePageInfo == null)||(prePageInfo.isBlankPage())) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isNextBlocked() {
        // No current page counts as blocked, as does a page that is last in its chapter.
        return (reader.currentPage == null ? true : reader.currentPage.isLastInChapter());
    }

    @Override
    public final boolean isPrevBlocked() {
        return (reader.currentPage == null ? true : reader.currentPage.isChapterStart());
    }
}
