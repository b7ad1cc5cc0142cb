/*
 * Confirm button handler for a ComicDownloadManager dialog. It deletes the manager's selected
 * chapters first, then dismisses the dialog.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogConfirmListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogConfirmListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(CommonReaderDialog readerDialog)
  {
    ComicDownloadManager.deleteSelectedChapters(this.manager);
    readerDialog.dismiss();
  }
}
