/*
 * Routes server responses by protocol number to the login model's handlers, while failures are
 * dropped. Protocols 126 and 190 go on only with error code "0" and a payload of the right kind.
 * Protocols 180 and 29 go on whatever their error code.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;

import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.model.GetLoginPageRsp;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.net.RequestCallback;

final class LoginResponseCallback2 extends RequestCallback {
    final LoginManager2 model;

    LoginResponseCallback2(LoginManager2 model) {
        this.model = model;
    }

    @Override
    public final void onSuccess(int protocol, String errCode, Object errDesc, Bundle extra) {
        // When delayRequests is false, every response is ignored, successes included.
        if (!AbsPresenter.delayRequests) {
            return;
        }

        switch (protocol) {
        case 126 :

            if ("0".equals(errCode) && errDesc != null) {
                LoginManager2.access$6000(model, (GetLoginPageRsp) errDesc);
            }
            break;
        case 190 :
            if ("0".equals(errCode)
                && errDesc != null && (errDesc instanceof String)) {
                LoginManager2.access$7000((String) errDesc);
            }
            break;
        // The raw error code and payload pass to the handler unchecked.
        case 180 :
            LoginManager2.access$8800(model, errCode, errDesc);
            break;
        case 29 :
            LoginManager2.access$8700(model, errCode, (GetDescriptionsRsp) errDesc);
            break;
        default :
            break;
        }
    }

    @Override
    public final void onFailure(int protocol, String errCode, Object errDesc, Bundle extra) {

    }
}
