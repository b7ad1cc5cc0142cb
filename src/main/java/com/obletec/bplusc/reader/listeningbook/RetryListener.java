/*
 * Retry hook for the error dialog. When asked to resend, it reshows the timeout dialog and sends
 * the helper's current quality again. When not, it shows a network hint, but only if the user is
 * logged out.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.web.R;

final class RetryListener implements ResendListener {
    final QualityRequestCallback owner;

    RetryListener(QualityRequestCallback qualityrequestcallback) {
        owner = qualityrequestcallback;
    }

    @Override
    public final void resendRequest(boolean flag) {
        if (flag) {
            // The timeout dialog is shown before the resend, so it is up while the reply is
            // awaited.
            owner.owner.showQualityDialog();
            owner.owner.sendQualityRequest(owner.owner.quality);
        } else if (!LoginManager2.getInstance().isLoggedIn()) {
            ToastUtil.showToast(owner.owner.context, owner.owner.context.getString(R.string.network_error_hint));
        }
    }
}
