/*
 * Retry callback that SMSShareLinkResponseHandler gives to ErrorDialogManager. A confirmed resend
 * for request 115 asks the activity for the share link again; a declined resend or any other
 * request ID does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.ResendListener;

final class SMSShareLinkRetryListener implements ResendListener {
    final SMSShareLinkResponseHandler parent;
    final int requestCode;

    SMSShareLinkRetryListener(SMSShareLinkResponseHandler parent, int requestCode) {
        this.parent = parent;
        this.requestCode = requestCode;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend && this.requestCode == 115) {
            this.parent.activity.requestShareLink();
        }
    }
}
