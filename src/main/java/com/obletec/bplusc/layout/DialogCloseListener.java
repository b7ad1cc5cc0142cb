/*
 * Dialog button listener that ignores which dialog was clicked and just finishes
 * RelationAccountBindActivity.
 */
package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCloseListener
    implements CommonReaderDialog.DialogClickListener {
  final RelationAccountBindActivity activity;

  DialogCloseListener(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(CommonReaderDialog dialog) {
    activity.finish();
  }
}
