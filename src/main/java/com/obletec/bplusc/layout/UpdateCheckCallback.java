/*
 * Interprets the reply to an update check made for ErrorDialogManager. Error codes lead to a retry
 * dialog or a toast, and a "0" reply with data can show an update dialog. Retries go through
 * UpdateCheckResendCallback, which sends the check again with the original manager's request
 * callback.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.login.model.ClientInfo;
import com.obletec.bplusc.presenter.model.CheckUpdateRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class UpdateCheckCallback extends RequestCallback {
    final ErrorDialogManager updateChecker;
    
    UpdateCheckCallback(ErrorDialogManager updateChecker) {
        super();
        this.updateChecker = updateChecker;
    }

    @Override
    public final void onSuccess(int requestID, String result, Object data, Bundle extra) {
        if(TextUtils.isEmpty(result)) {
            return;
        }

        // For "-1" or "7071", a new ErrorDialogManager shows the error with a retry option, but
        // only when dismissDialogs on the context returns false.
        if(result.equalsIgnoreCase("-1")
                || result.equalsIgnoreCase("7071")) {
            if(!ErrorDialogManager.dismissDialogs(this.updateChecker.context)) {
                new ErrorDialogManager(this.updateChecker.context).handleErrorStatus(result,
                        new UpdateCheckResendCallback(this));
            }
        }
        else if(result.equals("-2")) {
            ToastUtil.showToast(this.updateChecker.context, AppConfig.getStringByName(result));
        }
        else if(result.equalsIgnoreCase("7016")) {
        }
        else if(result.equalsIgnoreCase("0") && data != null) {
            // A "0" reply is cast straight to CheckUpdateRsp, so the data object must be of that
            // type.
            CheckUpdateRsp cur = (CheckUpdateRsp)data;
            ClientInfo.parseData(cur.getClientInfo());
            String url = cur.getClientInfo().updateURL;
            if(url != null) {
                // Argument 1 is passed when mustUpdate is true and 3 otherwise; with a null
                // updateURL, no dialog is shown.
                if(Boolean.valueOf(cur.getClientInfo().mustUpdate).booleanValue()) {
                    ErrorDialogManager.showUpdateDialog(this.updateChecker, 1, url);
                }
                else {
                    ErrorDialogManager.showUpdateDialog(this.updateChecker, 3, url);
                }
            }
        }
    }

    @Override
    public final void onFailure(int requestID, String result, Object resultObj, Bundle bundleInfo) {
        super.onFailure(requestID, result, resultObj, bundleInfo);
    }
}
