package com.obletec.bplusc.wechatpay;

import android.app.Dialog;

import com.obletec.bplusc.presenter.pay.QueryWeChatSignResultPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * What the pay account page does around a WeChat sign query: the waiting dialog and the query
 * itself (WeChatPayHelper).
 */
public final class WeChatHelper {

    private static WeChatHelper instance;

    private WeChatHelper() {
    }

    public static synchronized WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public void showLoading(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Asks the server whether the account has signed the WeChat agreement. */
    public void querySignResult(QueryWeChatSignResultPresenter presenter, RequestCallback callback) {
        WeChatPayHelper.sendSignRequest(presenter, callback);
    }
}
