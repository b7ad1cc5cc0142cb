package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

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
    if (msg.arg2 == 1) {
      activity.resultFlag = true;
    } else {
      activity.resultFlag = false;
    }
    if (activity.loadingView != null) {
      activity.loadingView.setComplete(true);
    }
    return false;
  }
}
