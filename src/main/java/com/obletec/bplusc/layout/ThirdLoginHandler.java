package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * ThirdLoginActivity's handler for the Sina Weibo authorization (WeiboAuthHelper): 143 brings the
 * authorized account's bundle, which registers the user; 10000 ends the login without a result.
 */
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
      Bundle bundle = (Bundle) msg.obj;
      activity.showLoadingDialog();
      ThirdLoginActivity.sendRegisterRequest(activity, bundle);
      break;
    }
    case 10000:
    {
      ThirdLoginActivity.finishWithoutLogin(activity);
      break;
    }
    default:
      break;
    }
  }
}
