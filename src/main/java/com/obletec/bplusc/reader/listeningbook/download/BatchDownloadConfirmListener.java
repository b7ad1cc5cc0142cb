/*
 * Runs after the quality step of a batch download. It refreshes the activity's downloaded-chapter
 * state for contentId and resets three counters. It then asks the activity to queue the selected
 * chapters, and if that reports success it refreshes the selected count and starts the
 * controller's download tasks.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.listeningbook.QualityDialogHelper;

final class BatchDownloadConfirmListener
  implements QualityDialogHelper.ReadyCallback
{
  final BatchDownloadClickListener listener;

  BatchDownloadConfirmListener(BatchDownloadClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onReady()
  {
    // The refresh and the three resets all come before downloadSelectedChapters, which then works
    // on the state they leave behind.
    ListeningDownloadManagerActivity.updateDownloadedChapters(this.listener.activity, this.listener.activity.contentId);
    ListeningDownloadManagerActivity.resetInvalidCount(this.listener.activity);
    ListeningDownloadManagerActivity.resetPendingCount(this.listener.activity);
    ListeningDownloadManagerActivity.resetValidCount(this.listener.activity);
    // Tasks start only when downloadSelectedChapters returns true and chapterListLayout exists.
    if (ListeningDownloadManagerActivity.downloadSelectedChapters(this.listener.activity))
    {
      // This refresh depends only on downloadSelectedChapters succeeding; a null chapterListLayout
      // skips just the task start.
      ListeningDownloadManagerActivity.refreshSelectedCount(this.listener.activity);
      if (this.listener.activity.chapterListLayout != null)
      {
        this.listener.activity.chapterListLayout.onStart();
        DownloadContentController.getInstance();
        // Set before startDownloadTasks runs; the controller reads it when the chapters were
        // added, and tells this page so (ADD_LISTENING_DOWNLOAD_TASK_SUCCESS).
        DownloadContentController.listenTaskPending = true;
        DownloadContentController.getInstance().startDownloadTasks();
      }
    }
  }
}
