package com.obletec.reader;

import android.view.View;

import com.obletec.reader.flip.PageTouchFilter;

/**
 * Lets touches reach the page (and the pull-down bookmark view) only while the tool bar is hidden
 * and no popup of the root layout shows.
 */
final class LocalPageEventListener implements PageTouchFilter {
    final LocalBookReader reader;

    LocalPageEventListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean accept(View view) {
        if (reader.toolsBar != null && !reader.toolsBar.isToolsHidden()) {
            return false;
        }
        return reader.rootLayout == null || !reader.rootLayout.isPopupShowing();
    }
}
