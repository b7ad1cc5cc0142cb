/*
 * Answers the swipe-refresh layout's scroll check from the shelf view. The child counts as able to
 * scroll up only when the fragment has a bookShelfView and that view reports its list scrolled;
 * without a view the answer is false.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;
import com.obletec.utils.preferences.AppPreferences;

/**
 * A callback to control MySwipeRefreshLayout
 */
final class SwipeRefreshChecker implements MySwipeRefreshLayout.ScrollChecker {
    final BookShelfFragment fragment;

    SwipeRefreshChecker(final BookShelfFragment fragmentParam) {
        super();
        fragment = fragmentParam;
    }

    @Override
    public final boolean canChildScrollUp() {
        boolean canScrollUp = false;
        if (fragment.bookShelfView != null) {
            canScrollUp = fragment.bookShelfView.isListScrolled();
        }
        return canScrollUp;
    }

    /** Pulling to refresh is off while the shelf is being arranged. */
    public final boolean isRefreshEnabled() {
        return !AppPreferences.isArrangeBookshelfState();
    }
}
