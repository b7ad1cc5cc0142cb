/*
 * Swipe-to-refresh hook: each pull calls reloadChapters on the activity, and it holds no state of
 * its own.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.support.v4.widget.SwipeRefreshLayout;

final class ListRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  final ListeningDownloadManagerActivity activity;

  ListRefreshListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onRefresh()
  {
    this.activity.reloadChapters();
  }
}
