package com.obletec.bplusc.presenter.impl;

import com.obletec.bplusc.presenter.pay.SecuritySignForClientPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks the security platform to sign an Alipay order or signing request (securitySignForClient).
 */
public class SignPresenter extends SecuritySignForClientPresenter {

    /** The type of a request to sign the account for paying without a password. */
    public static final String SIGN_PAY_TYPE = alipayType;

    public SignPresenter(RequestCallback callback, Class<?> cls) {
        super(callback, cls);
    }
}
