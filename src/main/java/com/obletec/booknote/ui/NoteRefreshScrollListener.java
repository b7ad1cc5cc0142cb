/*
 * Scroll listener that works only while layout.canRefresh is true. It enables the refresh layout
 * only when the list's first visible position is 0 and that row's top is at 0, and disables it
 * otherwise, including for an empty list.
 */
package com.obletec.booknote.ui;

import android.widget.AbsListView;

/**
 * 列表滚动到顶部时才允许下拉刷新
 */
final class NoteRefreshScrollListener implements AbsListView.OnScrollListener {
	final NoteRefreshLayout layout;
	NoteRefreshScrollListener(NoteRefreshLayout mNoteRefreshLayout) {
		layout = mNoteRefreshLayout;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (layout.canRefresh) {
			boolean enable = false;
			if (layout.mListView != null && layout.mListView.getChildCount() > 0) {
				boolean firstItemVisible = (layout.mListView
						.getFirstVisiblePosition() == 0);
				boolean topOfFirstItemVisible = (layout.mListView
						.getChildAt(0).getTop() == 0);
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			layout.setEnabled(enable);
		}
	}
}
