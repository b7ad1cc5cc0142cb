/*
 * Sets the fragment's alpha from how far the first list row has scrolled, but only when arrange
 * mode is off and scrollAlphaEnabled is set. The fragment's headerViewHeight and lastCoverMode
 * fields carry state from one scroll event to the next. readAndOperationVisible is updated
 * whenever the list sits exactly at the top.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.AbsListView;

import com.obletec.utils.preferences.AppPreferences;

/**
 * A scroll listener that adjusts the fragment's alpha from the scroll position.
 */
final class ScrollAlphaListener implements AbsListView.OnScrollListener {
    final BookShelfFragment fragment;

    ScrollAlphaListener(final BookShelfFragment fragmentParam) {
        super();
        fragment = fragmentParam;
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        //do nothing
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // In arrange mode, or with scrollAlphaEnabled false, no alpha is applied at all, so the
        // last value stays.
        if (!AppPreferences.isArrangeBookshelfState() && fragment.scrollAlphaEnabled) {
            if (listView != null && listView.getChildAt(0) != null && firstVisibleItem == 0) {
                // A cover-mode change zeroes the cached height, so it is measured again from the
                // current first row.
                if (fragment.lastCoverMode != AppPreferences.isCoverMode()) {
                    fragment.headerViewHeight = 0;
                    fragment.lastCoverMode = AppPreferences.isCoverMode();
                }
                int headerViewHeight = listView.getChildAt(0).getHeight();
                // The cached height only grows, keeping the largest first-row height seen since
                // the last reset.
                if (fragment.headerViewHeight == 0 || fragment.headerViewHeight < headerViewHeight) {
                    fragment.headerViewHeight = headerViewHeight;
                }

                // The alpha range is header height minus toolbar height, clamped at 0; for
                // example, a 300 header and a 100 toolbar give 200.
                int compareScrollY = fragment.headerViewHeight - fragment.getToolbarHeight();
                if (compareScrollY < 0) {
                    compareScrollY = 0;
                }
                // scrollY is how far the first row's top sits above the list, capped at the range
                // when the range is non-zero. With range 200, a top of -50 gives alpha 0.25, and a
                // top of -260 is capped at 200, giving 1.
                int scrollY = Math.abs(listView.getChildAt(0).getTop());

                if (compareScrollY != 0 && scrollY > compareScrollY) {
                    scrollY = compareScrollY;
                }

                float alpha;
                // At the very top, alpha is 0 when the reading layout is expanded and 1 otherwise.
                if (scrollY == 0) {
                    fragment.readAndOperationVisible = fragment.bookShelfView != null ?
                            fragment.bookShelfView.isReadingLayoutExpanded() : false;
                    if (fragment.readAndOperationVisible) {
                        alpha = 0.0f;
                    } else {
                        alpha = 1.0f;
                    }
                } else if (compareScrollY == 0) {
                    // A zero range means the header is no taller than the toolbar, so any scroll
                    // gives full alpha.
                    alpha = 1.0f;
                } else {
                    alpha = (float) scrollY / compareScrollY;
                }

                new StringBuilder("onScroll alpha=").append(alpha).append(" mCompareScrollY=")
                .append(compareScrollY).append(" mHeaderViewHeight=").append(fragment.headerViewHeight)
                .append(" scrollY:").append(scrollY).append(" mIsReadAndOperationVisible:").append(fragment.readAndOperationVisible);

                fragment.applyAlpha(alpha);
            } else{
                // A missing list or first row, or a first visible item other than 0, also gives
                // full alpha.
                fragment.applyAlpha(1);
            }
        }
    }
}
