package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * On confirm, the selection is cleared first. Then the activity either finishes or switches to the
 * pending chapter and redraws.
 */
final class ExitConfirmListener
  implements TimeoutDialogManager.ShowListener
{
  final ListeningDownloadManagerActivity activity;

  ExitConfirmListener(ListeningDownloadManagerActivity paramListeningDownloadManagerActivity)
  {
    this.activity = paramListeningDownloadManagerActivity;
  }

  @Override
  public final void onConfirm()
  {
    this.activity.resetSelection();
    if (this.activity.finishOnExit)
    {
      this.activity.finish();
      return;
    }
    ListeningDownloadManagerActivity.access$6300(this.activity);
    // pendingChapter must become current before seekPanel and refreshView read it.
    this.activity.currentChapter = this.activity.pendingChapter;
    int i = this.activity.totalCount;
    int j = this.activity.pageSize;
    this.activity.seekPanel.setCurrentPage(this.activity.currentChapter);
    this.activity.refreshView();
  }
}
