package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DeleteDialogCreatedListener
  implements CommonReaderDialog.DialogCreatedListener
{
  final DeleteDialog dialog;

  DeleteDialogCreatedListener(DeleteDialog paramDeleteDialog)
  {
    this.dialog = paramDeleteDialog;
  }

  @Override
  public final void onDialogCreated(CommonReaderDialog paramCommonReaderDialog)
  {
    // A tap outside also dismisses the confirmation, matching the setting on DeleteDialog.
    paramCommonReaderDialog.getDialog().setCanceledOnTouchOutside(true);
  }
}
