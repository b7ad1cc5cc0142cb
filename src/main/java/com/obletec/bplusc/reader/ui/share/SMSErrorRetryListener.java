package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.ResendListener;

final class SMSErrorRetryListener implements ResendListener {
    final SMSErrorHandler parent;
    final int requestCode;

    SMSErrorRetryListener(SMSErrorHandler sMSErrorHandler, int i) {
        this.parent = sMSErrorHandler;
        this.requestCode = i;
    }

    @Override
    public final void resendRequest(boolean z) {
        // Only a confirmed retry of request 115 re-requests the share link.
        if (z && this.requestCode == 115) {
            this.parent.activity.requestShareLink();
        }
    }
}
