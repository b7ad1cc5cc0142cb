/*
 * Decides whether a view may take page touches. The page container accepts them only when no note
 * menu is shown, the tools are hidden, the bookmark popup is idle, and neither speech controls nor
 * a root popup are showing. The note menu itself is refused, and any other view is accepted.
 */
package com.obletec.reader;

import android.view.View;

import com.obletec.reader.flip.PageTouchFilter;

final class TouchFilter implements PageTouchFilter {
    final LocalBookReader reader;

    TouchFilter(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final boolean accept(View view) {
        if (view == this.reader.pageContainer) {
            if (this.reader.noteMenuView != null && this.reader.noteMenuView.isShown()) {
                return false;
            }
            if (this.reader.toolsBar != null && !this.reader.toolsBar.isToolsHidden()) {
                return false;
            }
            // nor while the page is pulled down for a bookmark or goes back (a pull's release is no tap)
            if (this.reader.bookMarkPopup != null && this.reader.bookMarkPopup.isInteracting()) {
                return false;
            }
            // A missing speech controller or root layout counts as nothing showing.
            if ((this.reader.ttsController == null || !this.reader.ttsController.isUiShown()) && (this.reader.rootLayout == null || !this.reader.rootLayout.isPopupShowing())) {
                return true;
            }
            return false;
        } else if (view != this.reader.noteMenuView) {
            return true;
        } else {
            return false;
        }
    }
}
