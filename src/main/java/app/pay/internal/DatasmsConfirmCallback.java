/*
 * Handles the choice made in the SMS reminder dialog. A confirm requests a token with auth type
 * "datasms" through the client's own tokenListener, using the appId and accountName kept on the
 * ResultJsonBuilder singleton. A decline posts code 102208.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.common.BoolCallBack;

import org.json.JSONObject;

/**
 * 功能：同意发送短信时，获取凭证
 *
 */
final class DatasmsConfirmCallback implements BoolCallBack {
    private AuthDialogTask parent;

    DatasmsConfirmCallback(AuthDialogTask task) {
        this.parent = task;
    }

    @Override
    public final void callback(boolean checked) {
        if (checked) {
            this.parent.sdk.getAccessToken(ResultJsonBuilder.getInstance().appId, ResultJsonBuilder.getInstance().accountName, null, "datasms", this.parent.sdk.tokenListener);
            return;
        }
        // Code 102208 is the same result DialogCancelListener posts, so declining and cancelling
        // end the request alike.
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102208, null);
        MiguAuthClient.postResult(this.parent.sdk, result);
    }
}
