/*
 * Dialog button handler that closes the dialog and nothing else; the stored manager is not read in
 * onClick.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogDismissListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(CommonReaderDialog readerDialog)
  {
    readerDialog.dismiss();
  }
}
