/*
 * Key listener for DeleteDialog. It consumes the search key so that key does nothing while the
 * dialog is open; every other key returns false and keeps the default handling.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DeleteDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final DeleteDialog dialog;

  DeleteDialogKeyListener(DeleteDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    // Consume the search key
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
      return true;
    return false;
  }
}
