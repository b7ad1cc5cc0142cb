package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.ResendListener;

final class SMSShareLinkRetryListener implements ResendListener {
    final SMSShareLinkResponseHandler parent;
    final int requestCode;

    SMSShareLinkRetryListener(SMSShareLinkResponseHandler sMSShareLinkResponseHandler, int i) {
        this.parent = sMSShareLinkResponseHandler;
        this.requestCode = i;
    }

    @Override
    public final void resendRequest(boolean z) {
        // Only a confirmed retry of request 115 re-requests the share link. Declining does
        // nothing.
        if (z && this.requestCode == 115) {
            this.parent.activity.requestShareLink();
        }
    }
}
