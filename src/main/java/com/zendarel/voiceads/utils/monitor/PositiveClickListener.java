/*
 * Positive-button handler for the fallback download dialog. It runs the given confirm action, then
 * confirms and clears the shared DownloadMonitor callback. Closing the dialog is left to
 * AlertDialog's default button handling.
 */
package com.zendarel.voiceads.utils.monitor;

import android.content.DialogInterface;

final class PositiveClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMonitor.ConfirmListener listener;

  PositiveClickListener(DownloadMonitor.ConfirmListener confirmListener)
  {
    this.listener = confirmListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.listener.onConfirm();
    if (DownloadMonitor.listener != null)
    {
      DownloadMonitor.listener.onConfirm();
      DownloadMonitor.listener = null;
    }
  }
}
