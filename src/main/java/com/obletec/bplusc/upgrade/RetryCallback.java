/*
 * Retry hook for the error dialog: on a true flag it reopens the checker's loading dialog and
 * resends the existing update-check request.
 */
package com.obletec.bplusc.upgrade;

import com.obletec.utils.ResendListener;

final class RetryCallback implements ResendListener {
    final UpgradeResponseCallback callback;

    RetryCallback(final UpgradeResponseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            this.callback.checker.showLoadingDialog();
            this.callback.checker.request.sendRequest(null);
        }
    }
}
