/*
 * Repeats a QR login request when the user agrees to resend.
 */
package com.obletec.bplusc.login;

import com.obletec.utils.ResendListener;

final class QRLoginResendListener implements ResendListener {
    final QRLoginActivity activity;
    final int requestCode;
    
    QRLoginResendListener(final QRLoginActivity activity, final int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public final void resendRequest(final boolean resend) {
        if (resend) {
            // Request code 182 resends as login type 6006, and 183 as 6007. Any other code, or
            // resend false, does nothing.
            if (this.requestCode == 182) {
                activity.requestLogin(6006);
            }
            else if (this.requestCode == 183) {
                activity.requestLogin(6007);
            }
        }
    }
}
