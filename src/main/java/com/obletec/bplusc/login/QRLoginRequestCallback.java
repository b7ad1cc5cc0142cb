/*
 * Request callback for QR login. Success and failure both pass the request type and result code to
 * QRLoginActivity.handleLoginResult. Failure first runs the base class handling.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class QRLoginRequestCallback extends RequestCallback {
    final QRLoginActivity activity;
    
    QRLoginRequestCallback(
            final QRLoginActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onFailure(final int requestType, final String resultCode, final Object o, final Bundle bundle) {
        // The base handling runs before the activity sees the failure.
        super.onFailure(requestType, resultCode, o, bundle);
        activity.handleLoginResult(requestType, resultCode);
        new StringBuilder("requestType=").append(requestType).append("resultCode=").append(resultCode);
    }
    
    @Override
    public final void onSuccess(final int requestType, final String resultCode, final Object o, final Bundle bundle) {
        activity.handleLoginResult(requestType, resultCode);
        new StringBuilder("requestType=").append(requestType).append("resultCode=").append(resultCode);
    }
}
