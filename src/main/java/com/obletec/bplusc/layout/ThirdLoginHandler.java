package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ThirdLoginHandler
    extends Handler {
  final ThirdLoginActivity activity;

  ThirdLoginHandler(ThirdLoginActivity activity) {
    super();
    this.activity = activity;
  }
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 143:
    {
      String apiCode = activity.apiCode;
      activity.dismissLoading();
      Bundle bundle = (Bundle) msg.obj;
      ThirdLoginActivity.access$6300(activity, bundle);
      break;
    }
    case 10000:
    {
      ThirdLoginActivity.access$5900(activity);
    }
    }
  }
}
