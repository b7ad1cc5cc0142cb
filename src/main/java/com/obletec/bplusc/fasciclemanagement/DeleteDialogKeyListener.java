package com.obletec.bplusc.fasciclemanagement;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Every key except search returns false and goes to the dialog's default handling, so back still
 * closes the dialog.
 */
final class DeleteDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final DeleteDialog dialog;

  DeleteDialogKeyListener(DeleteDialog paramDeleteDialog)
  {
    this.dialog = paramDeleteDialog;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Consume the search key (84)
    if (paramInt == 84)
      return true;
    return false;
  }
}
