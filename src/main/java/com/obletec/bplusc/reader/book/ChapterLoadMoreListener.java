package com.obletec.bplusc.reader.book;

import com.obletec.uilib.view.refreshLayout.MySwipeRefreshLayout;

/**
 * The chapter list was scrolled to its end: the next chapters are fetched, unless a fetch is
 * already under way.
 */
final class ChapterLoadMoreListener implements MySwipeRefreshLayout.OnLoadMoreListener {
    final ChapterListActivity activity;

    ChapterLoadMoreListener(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onLoadMore() {
        if (activity.presenter != null && !activity.presenter.hasNext()) {
            activity.presenter.setLoading(false);
        }
    }
}
