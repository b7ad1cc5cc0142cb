/*
 * Sends the update check again when the user accepts the retry, using the request callback of the
 * ErrorDialogManager held by the original UpdateCheckCallback.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.CheckUpdateRsp;
import com.obletec.utils.ResendListener;

final class UpdateCheckResendCallback implements ResendListener {
    final UpdateCheckCallback parent;
    
    UpdateCheckResendCallback(UpdateCheckCallback parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void resendRequest(boolean yes) {
        if(yes) {
            // A new presenter is built for each retry.
            new CheckUpdatePresenter(this.parent.updateChecker.requestCallback, CheckUpdateRsp.class).sendRequest(null);
        }
    }
}
