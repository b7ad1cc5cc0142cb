/*
 * Handles a pull-to-refresh on the chapter list by setting the presenter's loading flag; when the
 * activity has no presenter, the gesture does nothing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;

final class ChapterListRefreshListener implements MySwipeRefreshLayout.OnRefreshListener {
    final ChapterListActivity activity;

    ChapterListRefreshListener(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onRefresh() {
        if (activity.presenter != null) {
            // fetch the list again, checking it against the one shown
            activity.presenter.setLoading(true);
        }
    }
}
