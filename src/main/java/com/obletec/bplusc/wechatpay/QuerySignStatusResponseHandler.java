/*
 * Routes QueryWeChatSignStatusActivity replies. handleResponseError looks at each reply first, and
 * when it returns true the progress dialog is dismissed and nothing else runs. Otherwise the
 * status code chooses between the sign-status handler and the entrust-URL handler.
 */
package com.obletec.bplusc.wechatpay;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 响应处理类
 *
 */
final class QuerySignStatusResponseHandler extends RequestCallback {
    final QueryWeChatSignStatusActivity activity;

    QuerySignStatusResponseHandler(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int statusCode, String responseHead, Object content, Bundle params) {
        if (QueryWeChatSignStatusActivity.handleResponseError(activity, responseHead, statusCode, content)) {
            WeChatPayHelper.dismissDialog(activity.progressDialog);
            return;
        }
        switch (statusCode) {
        case 160:
            QueryWeChatSignStatusActivity.handleQuerySignStatusRsp(activity, content);
            break;
        case 161:
            QueryWeChatSignStatusActivity.handleGetWeChatEntrustUrlRsp(activity, content);
            break;
        // Any other status code is ignored and leaves progressDialog as it is.
        default:
            break;
        }
    }
}
