package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCancelListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogCancelListener(ComicDownloadManager paramComicDownloadManager)
  {
    this.manager = paramComicDownloadManager;
  }

  @Override
  public final void onClick(CommonReaderDialog paramCommonReaderDialog)
  {
    // Closes the dialog and leaves the selection as it was.
    paramCommonReaderDialog.dismiss();
  }
}
