/*
 * Forwards events from the active page turn animation to the owning PageView and its PageCallback.
 * Finish, progress, permission checks, blocked turns and reverted turns go to the callback, page
 * changes trigger a redraw, and touch releases are matched against the view's tap rectangles to
 * request a turn. Every callback forward is skipped when no callback is set, and fields are read
 * from the view at call time, so later setPageCallback or updateRects calls take effect at once.
 */
package com.obletec.reader.flip;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import android.graphics.Canvas;
import com.obletec.reader.page.PageRenderer;

/**
 * Relays page turn animation events to the page view and its callback.
 */
final class PageEventRelay implements PageTurnView.PageTurnListener {

    private final PageView view;


    PageEventRelay(PageView oldPageView) {
        this.view = oldPageView;
    }

    @Override
    public final void onFinishTurn(PageDirection dir, Boolean isNext) {
        if (view.pageCallback != null) {
            PageView.PageCallback callback = view.pageCallback;
            int flipMode = view.pageMode;
            callback.onPageTurned(dir, isNext);
        }
    }

    @Override
    public final void onPageChanged() {
        view.postInvalidate();
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Rects are tested in order, so a point inside both centerRect and another rect counts as
        // a center tap and is ignored; a point in none of them also does nothing.
        if (view.centerRect.contains(x, y)) {
            // Taps in the center area do not turn the page.
        }else if (view.nextPageRect.contains(x, y)) {
            view.onPageUpdated(PageDirection.NEXT_PAGE);
        } else if (view.nextEdgeRect.contains(x, y)) {
            view.onPageUpdated(PageDirection.NEXT_PAGE);
        } else if (view.prevPageRect.contains(x, y)) {
            view.onPageUpdated(PageDirection.PRE_PAGE);

        }
    }

    @Override
    public final void onStartTurn(PageDirection dir, int progress) {
        if (view.pageCallback != null) {
            view.pageCallback.onPageProgress(dir, progress);
        }
    }

    @Override
    public final Boolean onCheckTurn(PageDirection dir) {
        // Defaults to false, so a turn is refused when no callback is attached.
        Boolean result = false;
        if (view.pageCallback != null) {
            PageView.PageCallback callback = view.pageCallback;
            int flipMode = view.pageMode;
            result = callback.requestPage(dir);
        }
        return result;
    }

    @Override
    public final void onDrawContent(Canvas canvas) {
        PageRenderer bookRenderer = PageRenderer.getInstance();
        bookRenderer.drawBackground(canvas);
    }

    @Override
    public final void onNextPageBlocked() {
        if (view.pageCallback != null) {
            view.pageCallback.onRefresh();
        }
    }

    @Override
    public final void onTurnReverted(PageDirection direction) {
        if (view.pageCallback != null) {
            view.pageCallback.onPageReady(direction);
        }

    }

}
