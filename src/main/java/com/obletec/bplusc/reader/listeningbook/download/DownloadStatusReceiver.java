/*
 * Listens for two download broadcasts while the chapter list exists. A task-added broadcast in
 * normal list mode sets pendingRefresh and marks the selected chapters as downloaded. It also
 * disables select-all once nothing is left, resets the download button and empties the selection.
 * The next client download broadcast refreshes the controller's download list once and clears the
 * flag. Every such broadcast that carries extras is also passed to the list.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.web.R;

import java.util.Vector;

final class DownloadStatusReceiver extends BroadcastReceiver
{
  final ListeningDownloadManagerActivity activity;

  DownloadStatusReceiver(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (this.activity.chapterListLayout != null)
    {
      Bundle extras = intent.getExtras();
      String action = intent.getAction();
      if ("ADD_LISTENING_DOWNLOAD_TASK_SUCCESScom.ophone.reader.ui".equals(action))
      {
        // In any other list mode the task-added broadcast is ignored and the selection is kept.
        if (this.activity.chapterListLayout.getListMode() == ListeningChapterListLayout.MODE_NORMAL)
        {
          this.activity.pendingRefresh = true;
          Vector<ChapterDownloadParams> selectedChapters = this.activity.chapterListData.getBooks();
          // The selection is read before chapterListData.clear below, so marking must come before
          // clearing.
          this.activity.chapterListLayout.markDownloadedChapters(selectedChapters);
          if (this.activity.chapterListLayout.isAllDownloaded())
          {
            this.activity.selectAllView.setText(R.string.chapterlist_download_select_all);
            ListeningDownloadManagerActivity.disableSelectAll(this.activity);
          }
          ListeningDownloadManagerActivity.setDownloadButtonState(this.activity, false, this.activity.getString(com.renvilia.reader.ui.R.string.download));
          this.activity.chapterListData.clear();
        }
      }
      else if ("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equals(action))
      {
        if (this.activity.pendingRefresh)
        {
          DownloadContentController.getInstance().refreshDownloadList();
          this.activity.pendingRefresh = false;
        }
        if (extras != null)
          this.activity.chapterListLayout.handleDownloadUpdate(extras);
      }
    }
  }
}
