package com.obletec.bplusc.layout;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * Cancel of RelationAccountBindActivity's progress dialog: the answer of the request that is under
 * way is dropped when it comes.
 */
final class RetryListener
    implements LoadingDialog.LoadingCancelCallback {
  final RelationAccountBindActivity activity;

  RetryListener(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel()
  {
    RelationAccountBindActivity.markIgnoreResponses(activity);
  }
}
