/*
 * Callback that PullRefreshHeader invokes through its handler when refreshing begins.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 可进行下拉刷新的View的监听
 */
public interface RefreshListener {
    public void onRefresh();
}
