package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginManager2;

/**
 * Messages of ShowDialogActivity's loading dialog (AlertDialogForLogin): 200 once the dialog has
 * run out after a result (ShowDialogHandlerCallback keeps it), 201 on a timeout or with no network,
 * 202 to try again, 1 and 203 when the user cancels.
 */
final class ShowDialogHandler
    extends Handler {
  final ShowDialogActivity activity;

  ShowDialogHandler(ShowDialogActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what)
    {
    case 200:
    {
      activity.handleLoginResult(activity.resultWhat, activity.resultArg1);
      activity.resultWhat = -100;
      activity.resultArg1 = -100;
      break;
    }
    case 201:
    {
      activity.showMessage(AppConfig.getStringByName(""));
      activity.finishDialog(false);
      LoginManager2.getLoginManager().clearLoginState();
      break;
    }
    case 202:
    {
      activity.retry();
      break;
    }
    case 1:
    case 203:
    {
      LoginCallback callback = LoginController.getInstance().getLoginCallback();
      if (callback != null) {
        callback.onLoginFail("-1");
      }
      LoginController.getInstance().loginInProgress = false;
      activity.finishDialog(false);
      break;
    }
    default:
      break;
    }
  }
}
