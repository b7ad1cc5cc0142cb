/*
 * Decides whether a touch on the reader's page view or flip view may be handled. It returns false
 * while a flip or page turn is in progress, the reader is locked, a menu, popup panel or bottom
 * slide view is showing, or no chapter is loaded. Otherwise it returns true, and it also returns
 * true for any other view.
 */
package com.obletec.reader;

import android.view.View;

import com.obletec.reader.flip.PageTouchFilter;

final class ViewClickFilter implements PageTouchFilter{
	final BookReader reader;

    ViewClickFilter(BookReader bookReader) {
        reader = bookReader;
    }

	@Override
	public final boolean accept(View view) {
		if (view == reader.pageView) {
            if (reader.flipView != null && reader.flipView.isFlipping()
                || reader.locked
                || reader.topMenu != null && reader.topMenu.isShowing()
                || reader.bottomMenu != null && reader.bottomMenu.isShown()) {
                return false;
            }

            if (reader.currentChapter == null) {
                return false;
            }

            if (reader.popupPanel != null && reader.popupPanel.isShowing()
                || reader.bottomSlideView != null && reader.bottomSlideView.isShown()) {
                return false;
            }

        } else if (view == reader.flipView) {
            // For the flip view, the bottom menu counts when its visibility is VISIBLE and the
            // page view must be idle. The page view branch instead uses isShown and the flip
            // view's isFlipping.
            if (reader.bottomMenu != null && reader.bottomMenu .getVisibility() == View.VISIBLE
                || reader.pageView != null && !reader.pageView.isIdle()
                || reader.locked
                || reader.topMenu != null && reader.topMenu.isShowing()) {
                return false;
            }

            if (reader.currentChapter == null) {
                return false;
            }

            if (reader.popupPanel != null && reader.popupPanel.isShowing()
                || reader.bottomSlideView != null && reader.bottomSlideView.isShown()) {
                return false;
            }
        }

		return true;
	}
}
