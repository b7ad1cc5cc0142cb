package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * On cancelling the page's loading dialog, refreshing stops first. Then the activity either finishes
 * (nothing loaded yet) or goes back to the page it showed before and redraws the page bar.
 */
final class ExitConfirmListener
  implements LoadingDialog.LoadingCancelCallback
{
  final ListeningDownloadManagerActivity activity;

  ExitConfirmListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel()
  {
    this.activity.stopRefreshing();
    if (this.activity.firstLoad)
    {
      this.activity.finish();
      return;
    }
    ListeningDownloadManagerActivity.resetNeedUpdate(this.activity);
    // The previous page must become current before the page bar and its buttons read it.
    this.activity.pageNum = this.activity.lastPage;
    this.activity.downloadBar.setCurrentChapter(this.activity.pageNum);
    this.activity.updatePageButtons();
  }
}
