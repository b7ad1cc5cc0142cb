package com.obletec.reader;

import com.obletec.reader.content.PageElement;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.page.ReaderPageFlipper;
import com.obletec.utils.ToastUtils;

/**
 * Turns the pages of the reader. A requested turn lays out the next or previous page of the
 * chapter into that direction's buffer; past the chapter's last page the next chapter is asked for
 * and shown once it comes, and before its first page the previous chapter, at its last page. A
 * finished turn makes that buffer the current one, and a turn that was sent back returns to the
 * page shown before (as the local reader's LocalPageControllerCallback).
 */
final class BookPageFlipper implements ReaderPageFlipper {
    final BookReader reader;
    /** The direction of the turn under way; CUR_PAGE when none is. */
    private PageDirection turning = PageDirection.CUR_PAGE;

    BookPageFlipper(BookReader reader) {
        this.reader = reader;
    }

    /** false when there is nothing to turn, null at either end of the chapter, true once the page is laid out. */
    @Override
    public Boolean requestPage(PageDirection dir) {
        if (reader.destroyed || reader.bookLoader == null || reader.currentPage == null
                || reader.readerMode != BookReader.ReaderMode.FLIP) {
            return Boolean.FALSE;
        }
        PageElement page;
        switch (dir) {
            case NEXT_PAGE:
                page = reader.bookLoader.nextPage();
                if (page == null) {
                    if (reader.currentChapter.getNextChapterID() == null) {
                        ToastUtils.show(reader, reader.getString(R.string.bookreader_reach_end));
                    }
                    reader.loadNextChapter();
                    return null;
                }
                break;
            case PRE_PAGE:
                page = reader.bookLoader.prevPage();
                if (page == null) {
                    reader.loadPrevChapter();
                    return null;
                }
                break;
            default:
                return Boolean.FALSE;
        }
        turning = dir;
        show(page, dir);
        return Boolean.TRUE;
    }

    private void show(PageElement page, PageDirection buffer) {
        reader.currentPage = page;
        reader.contentView.applyReaderState(PageDisplayMode.getInstance().getPage(buffer), page, true);
        reader.pageContainer.setCurrentPage(page);
        reader.updateBookmarkState();
        reader.updateTtsPage();
    }

    /** A turn that ran to its end (the cross-fade turn reports here). */
    @Override
    public void onPageReady(PageDirection dir) {
        onPageTurned(dir, Boolean.FALSE);
    }

    @Override
    public void onPageProgress(PageDirection dir, int progress) {
    }

    @Override
    public void onRefresh() {
    }

    /** reverted is false when the page went across and true when the finger sent it back; only the first report counts. */
    @Override
    public void onPageTurned(PageDirection dir, Boolean reverted) {
        if (reverted == null || turning == PageDirection.CUR_PAGE || reader.destroyed) {
            return;
        }
        turning = PageDirection.CUR_PAGE;
        if (!reverted.booleanValue()) {
            PageDisplayMode.getInstance().setForward(dir == PageDirection.NEXT_PAGE);
            return;
        }
        PageElement page = dir == PageDirection.NEXT_PAGE ? reader.bookLoader.prevPage() : reader.bookLoader.nextPage();
        if (page != null) {
            show(page, PageDirection.CUR_PAGE);
        }
    }
}
