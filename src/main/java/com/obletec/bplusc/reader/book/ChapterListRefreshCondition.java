/*
 * Gates the chapter list's swipe layout: pull-to-refresh is allowed only when the activity has a
 * reader controller that is not showing, and loading more is always allowed.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;

final class ChapterListRefreshCondition implements MySwipeRefreshLayout.RefreshChecker {
    final ChapterListActivity activity;

    ChapterListRefreshCondition(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final boolean canRefresh() {
        return activity.readerController != null && !activity.readerController.isShowing();
    }

    @Override
    public final boolean canLoadMore() {
        return true;
    }
}
