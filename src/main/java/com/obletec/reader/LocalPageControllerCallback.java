package com.obletec.reader;

import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageView;
import com.obletec.utils.ToastUtils;

/**
 * Page turns of the local reader. A requested turn lays out the next or previous page into that
 * direction's buffer; a finished turn makes that buffer the current one, and a turn that was sent
 * back returns the loader to the page shown before (as BookReader's PageFlipListener does).
 */
final class LocalPageControllerCallback implements PageView.PageCallback {
    final LocalBookReader reader;

    LocalPageControllerCallback(LocalBookReader reader) {
        this.reader = reader;
    }

    /**
     * false when there is nothing to turn, null at either end of the book (the end shows a toast),
     * true once the new page is laid out.
     */
    @Override
    public Boolean requestPage(PageDirection dir) {
        if (reader.activityFinished || reader.bookLoader == null || reader.currentPosition == null) {
            return Boolean.FALSE;
        }
        switch (dir) {
            case NEXT_PAGE:
                if (reader.bookLoader.isAtBookEnd()) {
                    if (reader.presetBook) {
                        reader.showPresetBookToast();
                    } else {
                        ToastUtils.show(reader, reader.getString(R.string.bookreader_reach_end));
                    }
                    return null;
                }
                reader.currentPageKey = PageDirection.NEXT_PAGE;
                reader.showNextPage();
                return Boolean.TRUE;
            case PRE_PAGE:
                if (reader.bookLoader.isAtBookStart()) {
                    return null;
                }
                reader.currentPageKey = PageDirection.PRE_PAGE;
                reader.currentPosition = reader.bookLoader.previousPage();
                reader.showCurrentPosition();
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }

    /** A turn that ran to its end (the cross-fade turn reports here). */
    @Override
    public void onPageReady(PageDirection dir) {
        finish(dir);
    }

    @Override
    public void onPageProgress(PageDirection dir, int progress) {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * cancelled is false when the page went across and true when the finger sent it back; null
     * reports nothing.
     */
    @Override
    public void onPageTurned(PageDirection dir, Boolean cancelled) {
        if (cancelled == null) {
            return;
        }
        if (cancelled.booleanValue()) {
            revert(dir);
        } else {
            finish(dir);
        }
    }

    /** Only the first report of a requested turn counts; the key goes back to the current page. */
    private void finish(PageDirection dir) {
        if (reader.currentPageKey == PageDirection.CUR_PAGE) {
            return;
        }
        reader.currentPageKey = PageDirection.CUR_PAGE;
        if (PageDisplayMode.getInstance() != null && dir != PageDirection.CUR_PAGE) {
            PageDisplayMode.getInstance().setForward(dir == PageDirection.NEXT_PAGE);
        }
    }

    private void revert(PageDirection dir) {
        if (reader.currentPageKey == PageDirection.CUR_PAGE) {
            return;
        }
        reader.currentPageKey = PageDirection.CUR_PAGE;
        if (reader.bookLoader == null || reader.activityFinished) {
            return;
        }
        if (dir == PageDirection.NEXT_PAGE) {
            reader.currentPosition = reader.bookLoader.previousPage();
            reader.refreshPageDisplay();
        } else if (dir == PageDirection.PRE_PAGE) {
            reader.currentPosition = reader.bookLoader.nextPage();
            reader.refreshPageDisplay();
        }
    }
}
