/*
 * Confirm action that starts a download of the task's URL through the DownloadManager instance
 * obtained for the task's activity, passing a fixed Chinese label.
 */
package com.zendarel.voiceads.utils.monitor;

import com.zendarel.voiceads.utils.download.task.DownloadManager;

final class StartDownloadCallback
  implements DownloadMonitor.ConfirmListener
{
  final DownloadDialogTask task;

  StartDownloadCallback(DownloadDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onConfirm()
  {
    DownloadManager.getInstance(this.task.activity).startDownload("正在下载", this.task.url);
  }
}
