package com.obletec.bplusc.layout;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * When the user cancels the waiting dialog, the password check is dropped.
 */
final class MiguPwdProgressCancelListener implements LoadingDialog.OnCancelListener {
    private final SetMiguPwdActivity activity;

    MiguPwdProgressCancelListener(SetMiguPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        activity.cancelPresenter();
    }
}
