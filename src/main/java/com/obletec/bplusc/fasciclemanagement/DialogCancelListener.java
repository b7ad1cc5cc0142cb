/*
 * Dialog button handler that only dismisses the dialog; the ComicDownloadManager it holds is not
 * used by the click.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCancelListener
  implements CommonReaderDialog.DialogClickListener
{
  final ComicDownloadManager manager;

  DialogCancelListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(CommonReaderDialog readerDialog)
  {
    readerDialog.dismiss();
  }
}
