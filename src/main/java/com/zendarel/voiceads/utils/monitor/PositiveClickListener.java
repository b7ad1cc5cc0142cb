package com.zendarel.voiceads.utils.monitor;

import android.content.DialogInterface;

/**
 * Starts the download first, then confirms the shared callback once and clears it.
 */
final class PositiveClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMonitor.ConfirmListener listener;

  PositiveClickListener(DownloadMonitor.ConfirmListener paramConfirmListener)
  {
    this.listener = paramConfirmListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.listener.onConfirm();
    if (DownloadMonitor.listener != null)
    {
      DownloadMonitor.listener.onConfirm();
      DownloadMonitor.listener = null;
    }
  }
}
