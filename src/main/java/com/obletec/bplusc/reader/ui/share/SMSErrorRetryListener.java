/*
 * Retry callback that SMSErrorHandler gives to ErrorDialogManager. Only a confirmed resend for
 * request 115 asks for the share link again; a declined resend or any other request ID does
 * nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.ResendListener;

final class SMSErrorRetryListener implements ResendListener {
    final SMSErrorHandler parent;
    final int requestCode;

    SMSErrorRetryListener(SMSErrorHandler parent, int requestCode) {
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
