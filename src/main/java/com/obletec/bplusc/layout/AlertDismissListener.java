package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.AlertDialogForLogin;

final class AlertDismissListener
    implements AlertDialogForLogin.DismissListener {
  final ShowDialogActivity activity;

  AlertDismissListener(ShowDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismissed() {
    if (activity.resultWhat == -100) {
      // closed before any result: the user left the login
      activity.finishDialog(false);
    }
  }
}
