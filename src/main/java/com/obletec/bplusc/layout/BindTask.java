/*
 * Retry task for the bind page: executing it resends the activity's stored lastAction when the
 * device is online, and cancelling closes the activity.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginTask;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class BindTask
    extends LoginTask {
  final RelationAccountBindActivity activity;

  BindTask(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void execute() {
    // Offline, only the network-error toast shows and lastAction is left untouched, so a later
    // execute can still resend it.
    if (!NetworkMonitor.getInstance().isConnected())
    {
      ToastUtil.showToastWithDuration(activity, activity.getString(R.string.network_error_hint), 1);
    }
    else
    {
      if (activity.lastAction != null) {
        activity.sendRequest(activity.lastAction);
      }
    }
  }

  @Override
public final void onCancel() {
    // 点击取消返回
    if (activity != null) {
        activity.finish();
    }
}
}
