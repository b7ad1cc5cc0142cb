package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogDismissListener(ComicDownloadManager paramComicDownloadManager)
  {
    this.manager = paramComicDownloadManager;
  }

  @Override
  public final void onClick(CommonReaderDialog paramCommonReaderDialog)
  {
    // Only closes the dialog; nothing in the manager changes.
    paramCommonReaderDialog.dismiss();
  }
}
