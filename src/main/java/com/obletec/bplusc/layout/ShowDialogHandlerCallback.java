package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the login's result for ShowDialogActivity: keeps it, and lets the loading dialog run out,
 * after which ShowDialogHandler gets 200 and hands the result on.
 */
final class ShowDialogHandlerCallback
    implements Handler.Callback {
  final ShowDialogActivity activity;

  ShowDialogHandlerCallback(ShowDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    activity.resultWhat = msg.what;
    activity.resultArg1 = msg.arg1;
    activity.passwordChangeRequired = msg.arg2 == 1;
    if (activity.loginDialog != null) {
      activity.loginDialog.setDismissed(true);
    } else {
      activity.handleLoginResult(msg.what, msg.arg1);
    }
    return false;
  }
}
