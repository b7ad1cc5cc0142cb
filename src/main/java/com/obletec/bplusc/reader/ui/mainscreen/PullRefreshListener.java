package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A page that reloads when the user pulls its PullRefreshView down: pullRefreshStart() runs each
 * time the header enters REFRESHING, and the page calls onRefreshComplete() on the view once the
 * reload is done.
 */
public interface PullRefreshListener extends RefreshListener {
    public void pullRefreshStart();

    @Override
    public default void onRefresh() {
        pullRefreshStart();
    }
}
