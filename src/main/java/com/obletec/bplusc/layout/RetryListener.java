package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class RetryListener
    implements TimeoutDialogManager.ShowListener {
  final RelationAccountBindActivity activity;

  RetryListener(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onRetryClicked()
  {
    RelationAccountBindActivity.access$7400(activity);
  }
}
