/*
 * Runs when the delete confirmation has been created and makes it close on a touch outside,
 * matching DeleteDialog's own setting.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DeleteDialogCreatedListener
  implements CommonReaderDialog.DialogCreatedListener
{
  final DeleteDialog dialog;

  DeleteDialogCreatedListener(DeleteDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onDialogCreated(CommonReaderDialog readerDialog)
  {
    readerDialog.getDialog().setCanceledOnTouchOutside(true);
  }
}
