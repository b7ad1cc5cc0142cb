/*
 * Drives the reader's page flips for the page view, working entirely through shared fields on
 * BookReader. requestPage decides whether a flip may start, turns the reader's page model and
 * records the direction in flipDirection; onPageProgress, onPageReady and onPageTurned then redraw
 * and finish the flip. flipDirection doubles as an in-flight marker: each completion callback
 * returns early when it is already CUR_PAGE and sets it back to CUR_PAGE itself, so only the first
 * completion callback of a flip does work. flipLocked makes every callback except onRefresh return
 * at once.
 */
package com.obletec.reader;

import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageView;
import com.obletec.utils.AppConfig;
import com.obletec.utils.StatusInfoUtil;
import com.obletec.utils.preferences.AppPreferences;

final class PageFlipListener implements PageView.PageCallback {

    final BookReader reader;

    PageFlipListener(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final Boolean requestPage(PageDirection pageIndex)
    {
        if (reader.contentView != null)
        { reader.contentView.dismissPopups(); }
        
        new StringBuilder("flipPage  -- pageIndex: ").append(pageIndex);
        // A flip is refused while there is no current page or flipping is locked; false tells the
        // page view not to flip.
        if (reader.currentPage == null || reader.flipLocked)
            return false;

        // The flags are reset and the current page is saved as previousPage before the turn, so
        // the boundary check below sees only this turn's result.
        reader.flipFinished = false;
        reader.reachedBoundary = false;
        reader.previousPage = reader.currentPage;
        try {
            switch (pageIndex) {
            case NEXT_PAGE:
                reader.isFlipping = true;
                reader.flipDirection = PageDirection.NEXT_PAGE;
                reader.turnToNextPage();
                break;
            case PRE_PAGE:
                reader.isFlipping = true;
                reader.flipDirection = PageDirection.PRE_PAGE;
                reader.turnToPrevPage();
                break;
            case CUR_PAGE:
                reader.flipDirection = PageDirection.CUR_PAGE;
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // A failed turn is only logged; the checks below still run on whatever state the turn
            // left.
            e.printStackTrace();
        }

        // reachedBoundary set during the turn means there was no page in that direction. The flip
        // state is undone and null is returned, a third answer apart from true and false.
        if (reader.reachedBoundary && reader.flipDirection != PageDirection.CUR_PAGE) {
            reader.isFlipping = false;
            reader.flipFinished = true;
            reader.flipDirection = PageDirection.CUR_PAGE;
            reader.previousPage = null;
            return null;
        }
        if (reader.readerPopup != null && reader.readerPopup.isOpen()) {
            // 有popup窗口，不翻页
            reader.isFlipping = false;
            reader.flipFinished = true;
            
            // The direction goes back to CUR_PAGE, except when readMode is 4 or the view scrolls;
            // then it stays as set above.
            if ((4 != reader.readMode) && (!reader.pageView.isScrollMode())) {
                reader.flipDirection = PageDirection.CUR_PAGE;
            }
            
            return false;
        } else {
            // This is the only path where a flip goes ahead: onFlipStarted gets the direction and
            // true is returned.
            reader.onFlipStarted(reader.flipDirection);
            return true;
        }
    }

    @Override
    public final void onPageReady(PageDirection pageIndex)
    {
        if (reader.flipLocked)
            return;

        // CUR_PAGE means another callback already finished this flip, so the call is dropped;
        // setting CUR_PAGE below claims the flip.
        if (reader.flipDirection == PageDirection.CUR_PAGE)
            return;
        reader.flipDirection = PageDirection.CUR_PAGE;

        if (reader.pageView != null) {
            PageView.prepare();
        }

        // Forward is true only for NEXT_PAGE; for example, PRE_PAGE sets it to false before the
        // refresh.
        PageDisplayMode.getInstance().setForward(pageIndex == PageDirection.NEXT_PAGE);
        boolean isCrossProcess = true;
        reader.refreshPage(isCrossProcess);

        if (StatusInfoUtil.isEnabled(AppConfig.getContext())) {
            reader.infoBar.update(true);
        }
        if (reader.pendingUpdate) {
            reader.applyPendingUpdate();
        }
    }

    @Override
    public final void onPageTurned(PageDirection pageIndex, Boolean isCrossProcess)
    {
        if (reader.flipLocked)
            return;

        if (reader.flipDirection == PageDirection.CUR_PAGE)
        { return; }

        reader.flipDirection = PageDirection.CUR_PAGE;
        if (reader.pageView != null)
        { PageView.prepare() ; }
        
        // A null flag ends the call right after the direction reset. The info bar update, pending
        // update, onPageChanged and flipFinished are all skipped.
        if (null == isCrossProcess) {
            return;
        }
        
        if (!isCrossProcess.booleanValue()) {
            // On a non-cross-process next turn, a pending chapter is loaded first. The refresh is
            // then posted, with any queued copy removed first so only one runs.
            if (pageIndex == PageDirection.NEXT_PAGE && reader.chapterPending)
            {
                reader.loadNextChapter();
            }

            PageDisplayMode.getInstance().setForward(pageIndex == PageDirection.NEXT_PAGE);
            
            reader.handler.removeCallbacks(reader.refreshRunnable);
            reader.handler.post(reader.refreshRunnable);
            
        } else {
            // The cross-process path marks the renderer for redraw. It then turns the model the
            // opposite way to the turn requestPage made for this direction.
            if (null != reader.pageRenderer)
            { reader.pageRenderer.setNeedsRedraw(true); }
            
            switch (pageIndex) {
            case NEXT_PAGE:
                reader.turnToPrevPage();
                break;
            case PRE_PAGE:
                reader.turnToNextPage();
                break;
            default:
                break;
            }
        }
        if (StatusInfoUtil.isEnabled(AppConfig.getContext())) {
            reader.infoBar.update(true);
        }
        if (reader.pendingUpdate) {
            reader.applyPendingUpdate();
        }
        reader.onPageChanged();
        reader.flipFinished = true;
    }

    @Override
    public final void onPageProgress(PageDirection pageIndex, int pageState)
    {
        // Only progress states 1 and 2 are handled, and only while unlocked with a current page.
        if ((reader.currentPage == null || reader.flipLocked) || (
                pageState != 1
             && pageState != 2) )
        {
            return;
        }

        switch (pageIndex) {
            case NEXT_PAGE:
            {
                reader.flipDirection = PageDirection.NEXT_PAGE;
                break;
            }
            case PRE_PAGE:
            {
                reader.flipDirection = PageDirection.PRE_PAGE;
                break;
            }
            case CUR_PAGE:
            {
                reader.flipDirection = PageDirection.CUR_PAGE;
                break;
            }
            default:
            {
                break;
            }
        }

        // State 1 asks preparePage to load current data; state 2 does not.
        boolean needLoadCurData = true;
        if (pageState == 2) {
            needLoadCurData = false;
        }
        reader.preparePage(needLoadCurData);

        // With a renderer, the page state is reset and the day or night theme is reapplied before
        // the page info and reading position update.
        if (reader.pageRenderer != null) {
            reader.resetPageState();
            if (AppPreferences.isNightTheme()) {
                reader.pageRenderer.applyNightTheme();
            } else {
                reader.pageRenderer.applyDayTheme();
            }
            reader.updatePageInfo();
            reader.updateReadingPosition();
        }
        reader.onFlipStarted(reader.flipDirection);
    }

    @Override
    public final void onRefresh()
    { reader.refreshContent(); }
}
