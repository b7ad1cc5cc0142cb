/*
 * Dialog button handler that only dismisses the dialog and notifies no callback.
 */
package com.zendarel.voiceads.utils.monitor;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
