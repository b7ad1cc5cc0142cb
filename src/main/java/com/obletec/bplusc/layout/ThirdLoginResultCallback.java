/*
 * Handles the server's reply to the third-party registration for ThirdLoginActivity. Result "0" or
 * "4161" continues into the token login. Any other result shows an error toast and ends the flow,
 * and onFailure does the same. On success, it also parses the response and fetches the third-party
 * head image when a URL is present.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.login.model.RegUserByThirdPartyRsp;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * 第三方账号注册请求的回调。
 */
final class ThirdLoginResultCallback extends RequestCallback {
    final ThirdLoginActivity activity;

    ThirdLoginResultCallback(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestID, String result, Object resultObj, Bundle bundleInfo) {

        // For example, result "2051" gets its own third-party message from resources, while other
        // codes are looked up by name through AppConfig.
        if(!"0".equals(result)
                && !"4161".equals(result)) {
            if("2051".equals(result)) {
                this.activity.showToast(this.activity.getResources()
                        .getString(R.string.server_response_2051_third_party));
            }
            else {
                this.activity.showToast(AppConfig.getStringByName(result));
            }

            ThirdLoginActivity.closeLoginFlow(this.activity);
            return;
        }

        // Parsing and the head image are optional; the token login below runs even when resultObj
        // is absent or of another type.
        if(resultObj != null && resultObj instanceof RegUserByThirdPartyRsp) {
            RegUserByThirdPartyRsp rsp = (RegUserByThirdPartyRsp)resultObj;
            RegUserByThirdPartyRsp.parseData(rsp);
            String headUrl = rsp.mThirdPartyHeadUrl;
            if(!TextUtils.isEmpty(headUrl)) {
                ThirdLoginActivity.loadHeadImage(headUrl);
            }

        }

        this.activity.loginWithThirdPartyToken();
    }

    @Override
    public final void onFailure(int requestID, String result, Object resultObj, Bundle bundleInfo) {
        super.onFailure(requestID, result, resultObj, bundleInfo);
        this.activity.showToast(AppConfig.getStringByName(result));
        ThirdLoginActivity.closeLoginFlow(this.activity);
    }
}
