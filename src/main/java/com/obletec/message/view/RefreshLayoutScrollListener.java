/*
 * On each scroll callback, enables pull-to-refresh only when the first list item sits flush at the
 * top. When the user has switched swiping off through setSwipeEnabled, the enabled state is left
 * alone.
 */
package com.obletec.message.view;

import android.widget.AbsListView;

final class RefreshLayoutScrollListener implements android.widget.AbsListView.OnScrollListener {

    final RefreshLayout refreshLayout;

    RefreshLayoutScrollListener(RefreshLayout layout) {
        refreshLayout = layout;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enabled = false;
        if (refreshLayout.enabledByUser) {
            // An unattached list or a list with no child views leaves enabled false, so refresh
            // stays disabled.
            if (refreshLayout.listView != null && refreshLayout.listView.getChildCount() > 0) {
                boolean firstItemVisible = refreshLayout.listView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = refreshLayout.listView.getChildAt(0).getTop() == 0;
                enabled = firstItemVisible && topOfFirstItemVisible;
            }
            refreshLayout.setEnabled(enabled);
        }
    }

}
