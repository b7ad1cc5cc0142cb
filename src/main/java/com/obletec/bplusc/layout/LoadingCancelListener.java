package com.obletec.bplusc.layout;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * Cancel of WLanRegister's loading dialog: the request under way is given up; its answer no longer
 * reaches the page.
 */
final class LoadingCancelListener implements LoadingDialog.OnCancelListener {
    final WLanRegister register;

    LoadingCancelListener(WLanRegister register) {
        this.register = register;
    }

    @Override
    public final void cancel() {
        if (register.currentPresenter != null) {
            register.currentPresenter.release();
            WLanRegister.clearCurrentPresenter(register);
        }
        if (register.weakPasswordPresenter != null) {
            register.weakPasswordPresenter.release();
            WLanRegister.clearWeakPasswordPresenter(register);
        }
        WLanRegister.clearLoadingDialog(register);
        WLanRegister.clearVerifyCodePending(register);
    }
}
