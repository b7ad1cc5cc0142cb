package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * Retry of the error dialog: sends again the request of the given request id (119 account
 * check, 125 bind, 150 verify code, 117 ticket info), as the other retry listeners of this
 * page do, whatever the dialog's flag.
 */
final class BindAccountRetryListener implements ResendListener {
    final BindAccountActivity activity;
    final int requestId;

    BindAccountRetryListener(BindAccountActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void resendRequest(boolean retry) {
        if (requestId == 119) {
            activity.sendRequest(activity.checkAccountAction);
        } else if (requestId == 125) {
            activity.sendRequest(activity.bindAccountAction);
        } else if (requestId == 150) {
            activity.sendRequest(activity.verifyCodeAction);
        } else if (requestId == 117) {
            activity.sendRequest(activity.ticketInfoAction);
        }
    }
}
