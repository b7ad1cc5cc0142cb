package com.obletec.bplusc.presenter.pay;

import com.obletec.utils.net.RequestCallback;

/**
 * Asks whether the user's WeChat wallet is signed for paying without a password (queryWeChatSignResult).
 */
public class WeChatSignPresenter extends QueryWeChatSignResultPresenter {

    public WeChatSignPresenter(RequestCallback callback, Class<?> cls) {
        super(callback, cls);
    }
}
