/*
 * Dialog button handler that cancels the shared DownloadMonitor callback and then clears it, so
 * that callback is not notified again.
 */
package com.zendarel.voiceads.utils.monitor;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (DownloadMonitor.listener != null)
    {
      DownloadMonitor.listener.onCancel();
      DownloadMonitor.listener = null;
    }
  }
}
