package com.obletec.bplusc.presenter.sign;

import com.obletec.bplusc.presenter.pay.QueryWeChatSignResultPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks whether the user's WeChat wallet is signed for paying without a password (queryWeChatSignResult).
 */
public class SignStatusRequest extends QueryWeChatSignResultPresenter {

    public SignStatusRequest(RequestCallback callback, Class<?> cls) {
        super(callback, cls);
    }
}
