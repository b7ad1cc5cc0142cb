package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogConfirmListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogConfirmListener(ComicDownloadManager paramComicDownloadManager)
  {
    this.manager = paramComicDownloadManager;
  }

  @Override
  public final void onClick(CommonReaderDialog paramCommonReaderDialog)
  {
    // The selected chapters are deleted before the dialog closes.
    ComicDownloadManager.deleteSelectedChapters(this.manager);
    paramCommonReaderDialog.dismiss();
  }
}
