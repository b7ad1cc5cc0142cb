/*
 * Callbacks from the page view that drive page turns. requestPage checks the bounds of the book,
 * records the direction in the reader's turnDirection and starts the turn, and onPageReady or
 * onPageTurned then finish it. Those two act only while turnDirection is not CUR_PAGE, and each
 * resets it to CUR_PAGE first, so once one has handled a turn the other is skipped until a new
 * direction is set. Apart from onRefresh, the callbacks do nothing, or report false, once the
 * reader is destroyed.
 */
package com.obletec.reader;

import android.widget.Toast;

import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageView;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;

final class PageTurnListener implements PageView.PageCallback {
    final LocalBookReader reader;

    PageTurnListener(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final void onPageReady(PageDirection direction) {
        if (!this.reader.destroyed && this.reader.turnDirection != PageDirection.CUR_PAGE) {
            this.reader.turnDirection = PageDirection.CUR_PAGE;
            if (this.reader.pageView != null) {
                // prepare is called on the class, so the pageView check only decides whether it
                // runs.
                PageView.prepare();
            }
            // Touch stays locked only after a forward turn: setTouchLocked gets true for NEXT_PAGE
            // and false for PRE_PAGE or CUR_PAGE.
            PageDisplayMode.getInstance().setTouchLocked(direction == PageDirection.NEXT_PAGE);
            // onPageTurnFinished runs only when refreshAfterTurn is set.
            if (this.reader.refreshAfterTurn) {
                this.reader.onPageTurnFinished();
            }
        }
    }

    @Override
    public final void onRefresh() {
        this.reader.scrollController.hideScrollIfIdle();
    }

    /**
     * Returns false when there is no current page or the reader is destroyed. It returns null at
     * the end or start of the book, because isMoved is never set on that path. It returns true
     * otherwise, CUR_PAGE included.
     */
    @Override
    public final Boolean requestPage(PageDirection type) {
        Boolean isMoved = null;
        if (this.reader.currentPage == null || this.reader.destroyed) {
            isMoved = Boolean.valueOf(false);
        } else {
            switch (type) {
                case NEXT_PAGE:
                    // A missing parser counts as the end. At the end a preset book moves on to the
                    // next book, and any other book shows a short toast. Either way the turn is
                    // cancelled by resetting turnDirection.
                    if (this.reader.bookParser == null || this.reader.bookParser.isAtEnd()) {
                        if (this.reader.isPresetBook) {
                            this.reader.goToNextBook();
                        } else {
                            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.bookreader_reach_end), Toast.LENGTH_SHORT);
                        }
                        this.reader.turnDirection = PageDirection.CUR_PAGE;
                        return isMoved;
                    }
                    // prepareFlip runs before the direction is set. A forward request calls
                    // startPageTurn here and leaves commitPageTurn to onPageTurned. A backward
                    // request does the opposite, in both places.
                    LocalBookReader.prepareFlip(this.reader);
                    this.reader.turnDirection = PageDirection.NEXT_PAGE;
                    this.reader.startPageTurn();
                    break;
                case PRE_PAGE:
                    if (this.reader.bookParser == null || this.reader.bookParser.isAtStart()) {
                        ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.bookreader_reach_head), Toast.LENGTH_SHORT);
                        this.reader.turnDirection = PageDirection.CUR_PAGE;
                        return isMoved;
                    }
                    LocalBookReader.prepareFlip(this.reader);
                    this.reader.turnDirection = PageDirection.PRE_PAGE;
                    LocalBookReader.commitPageTurn(this.reader);
                    break;
                case CUR_PAGE:
                    this.reader.turnDirection = PageDirection.CUR_PAGE;
                    break;
                default:
                    break;
            }
            // The chosen direction, CUR_PAGE included, is passed back to the reader before true is
            // reported.
            LocalBookReader.setPageDirection(this.reader, this.reader.turnDirection);
            isMoved = Boolean.valueOf(true);
        }
        return isMoved;
    }

    @Override
    public final void onPageTurned(PageDirection type, Boolean success) {
        if (!this.reader.destroyed && this.reader.turnDirection != PageDirection.CUR_PAGE) {
            this.reader.turnDirection = PageDirection.CUR_PAGE;
            // A null result ends the turn with only turnDirection reset: nothing is committed,
            // relocated or refreshed.
            if (success != null) {
                if (success.booleanValue()) {
                    switch (type) {
                        case NEXT_PAGE:
                            LocalBookReader.commitPageTurn(this.reader);
                            break;
                        case PRE_PAGE:
                            this.reader.startPageTurn();
                            break;
                        default:
                            break;
                    }
                } else {
                    // After a failed turn the touch lock follows the same rule as in onPageReady,
                    // and the parser is moved back to the current page's chapter and page, the
                    // page still shown.
                    PageDisplayMode.getInstance().setTouchLocked(type == PageDirection.NEXT_PAGE);
                    if (this.reader.bookParser != null && this.reader.currentPage != null) {
                        this.reader.bookParser.locate(this.reader.currentPage.chapter, this.reader.currentPage);
                    }
                }
                if (this.reader.refreshAfterTurn) {
                    this.reader.onPageTurnFinished();
                }
            }
        }
    }

    @Override
    public final void onPageProgress(PageDirection type, int mode) {
        boolean z = true;
        if (this.reader.currentPage != null && !this.reader.destroyed) {
            // Only modes 1 and 2 act; any other mode leaves the reader untouched.
            if (mode == 2 || mode == 1) {
                switch (type) {
                    case NEXT_PAGE:
                        this.reader.turnDirection = PageDirection.NEXT_PAGE;
                        break;
                    case PRE_PAGE:
                        this.reader.turnDirection = PageDirection.PRE_PAGE;
                        break;
                    case CUR_PAGE:
                        this.reader.turnDirection = PageDirection.CUR_PAGE;
                        break;
                    default:
                        break;
                }
                // The stored theme flag is inverted before use. With the night theme on, both
                // setNightMode and applyNightMode receive false; with it off, both receive true.
                boolean isNightTheme = AppPreferences.isNightTheme();
                LocalBookReader.setNightMode(this.reader, !isNightTheme);
                LocalBookReader localBookReader = this.reader;
                if (isNightTheme) {
                    z = false;
                }
                LocalBookReader.applyNightMode(localBookReader, z);
                if (this.reader.bookParser != null) {
                    // With a parser present, the parser is reset, the display mode is refreshed if
                    // an instance exists, and the view is rebuilt before the refresh that follows
                    // the flip.
                    this.reader.bookParser.reset();
                    if (PageDisplayMode.getInstance() != null) {
                        PageDisplayMode.getInstance().refresh();
                    }
                    this.reader.updateReaderView();
                    LocalBookReader.refreshReaderAfterFlip(this.reader);
                }
                LocalBookReader.setPageDirection(this.reader, this.reader.turnDirection);
            }
        }
    }
}
