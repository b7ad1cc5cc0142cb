/*
 * Listener given to the delete confirm dialog: it dismisses the dialog, then shows the chapter
 * list's loading state, relying on chapterListLayout being non-null.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DeleteConfirmListener
  implements CommonReaderDialog.DialogClickListener
{
  final DeleteClickListener listener;

  DeleteConfirmListener(DeleteClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(CommonReaderDialog dialog)
  {
    dialog.dismiss();
    this.listener.activity.chapterListLayout.showLoading();
  }
}
