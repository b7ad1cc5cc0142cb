package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.appcore.AppConfig;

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
      ShowDialogActivity.access$5500(activity, activity.resultWhat, activity.resultArg1);
      activity.resultWhat = -100;
      activity.resultArg1 = -100;
      break;
    }
    case 201:
    {
      ShowDialogActivity.access$5700(activity, AppConfig.getStringByName(""));
      ShowDialogActivity.access$5400(activity);
      LoginManager2.getLoginManager().clearLoginState();
      break;
    }
    case 202:
    {
      if (ShowDialogActivity.TYPE_REGISTER == activity.dialogType)
      {
        activity.startRegister(activity.registerAccount, activity.registerPassword);
      }
      else if (ShowDialogActivity.TYPE_LOGIN == activity.dialogType)
      {
        ShowDialogActivity.access$5600(activity, activity.loginInfo);
      }
      break;
    }
    case 203:
    {
      if (ShowDialogActivity.TYPE_LOGIN == activity.dialogType) {
        LoginCallback callback = MiguLoginManager.getInstance().getLoginListener();
        if (callback != null) {
            callback.onLoginFail("-1");
        }
      }
      ShowDialogActivity.access$5400(activity);
    }
    }
  }
}
