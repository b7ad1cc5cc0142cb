/*
 * Button handler for the resource-based download dialog. The positive button runs the given
 * confirm action and then confirms the shared DownloadMonitor callback. The negative button
 * cancels that callback, and every button dismisses the dialog.
 */
package com.zendarel.voiceads.utils.monitor;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMonitor.ConfirmListener listener;

  ConfirmClickListener(DownloadMonitor.ConfirmListener confirmListener)
  {
    this.listener = confirmListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The download starts before the shared callback is confirmed and cleared.
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      this.listener.onConfirm();
      if (DownloadMonitor.listener != null)
      {
        DownloadMonitor.listener.onConfirm();
        // Clearing the shared callback stops a later click from notifying the same callback a
        // second time.
        DownloadMonitor.listener = null;
      }
    }
    else if ((which == DialogInterface.BUTTON_NEGATIVE) && (DownloadMonitor.listener != null))
    {
      DownloadMonitor.listener.onCancel();
      DownloadMonitor.listener = null;
    }
    dialog.dismiss();
  }
}
