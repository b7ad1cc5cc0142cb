package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;

/**
 * The answer to the share short-link request: "0" takes the link, text and image of the answer
 * (handleShareLinkResponse, which then loads the image); any other code is shown and the share
 * page closes.
 */
final class ShareLinkListener extends RequestCallback {
    final ShareWeiboActivity activity;

    ShareLinkListener(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int type, String code, Object response, Bundle bundle) {
        if ("0".equals(code) && response instanceof GetShareLinkResponse) {
            ShareWeiboActivity.handleShareLinkResponse(activity, (GetShareLinkResponse) response);
        } else {
            fail(code);
        }
    }

    @Override
    public final void onFailure(int type, String code, Object response, Bundle bundle) {
        super.onFailure(type, code, response, bundle);
        fail(code);
    }

    private void fail(String code) {
        activity.hideLoading();
        ToastUtils.show(activity, AppConfig.getErrorMessage(code == null ? "" : code));
        activity.finish();
    }
}
