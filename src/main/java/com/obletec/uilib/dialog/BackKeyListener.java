package com.obletec.uilib.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener whose answer for the back key comes from the owner's stopped flag; every other key
 * is left unhandled.
 */
final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final TimeoutDialogManager owner;

  BackKeyListener(TimeoutDialogManager owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Only the first press of the back key is answered, with the owner's flag
    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ? this.owner.stopped : false;
  }
}
