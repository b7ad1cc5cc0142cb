/*
 * A timer task that dismisses the given dialog when run, on whatever thread the timer uses.
 */
package com.obletec.bplusc.bookshelf;

import java.util.TimerTask;

/**
 * 定时关闭对话框。
 */
final class DismissDialogTask extends TimerTask {
  final PersonalDataActivity.UploadingDialog dialog;

  DismissDialogTask(PersonalDataActivity.UploadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.dismiss();
  }
}
