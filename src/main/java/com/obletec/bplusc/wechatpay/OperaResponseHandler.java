/*
 * Turns a WeChatOperaActivity network reply into a Message and hands it straight to handleResult
 * on the calling thread, without going through OperaMessageHandler.
 */
package com.obletec.bplusc.wechatpay;

import android.os.Bundle;
import android.os.Message;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

final class OperaResponseHandler extends RequestCallback {

    final WeChatOperaActivity activity;

    OperaResponseHandler(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int statuscode, String responseHead, final Object respObj, Bundle map) {
        Message msg = Message.obtain();
        // With a null responseHead, arg1 stays 0 and obj stays null, so handleResult gets only the
        // status code in what.
        if (responseHead != null) {
            msg.arg1 = StringUtils2.parseInt(responseHead);
            msg.obj = respObj;
        }
        msg.what = statuscode;
        activity.handleResult(msg);
    }
}
