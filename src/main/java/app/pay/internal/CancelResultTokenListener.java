/*
 * Handles the reply to the cancellability query sent by CancelResultSpan. It dismisses the loading
 * indicator that the span showed, then posts one message to CancelResultActivity's handler: 1 with
 * the fail list, 0 with cancel_text on 102000, or 2 with the code and text. A null reply only
 * clears the indicator.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.CancelResultActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONArray;
import org.json.JSONObject;

// 提交回调
final class CancelResultTokenListener implements TokenListener {

    private CancelResultSpan span;

    CancelResultTokenListener(CancelResultSpan span) {
        this.span = span;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // This undoes the showLoading() the span made before sending, and runs for every reply.
        this.span.activity.dismissLoading();
        if (jsonObj != null) {
            int resultCode = jsonObj.optInt("resultCode");
            String resultMsg = jsonObj.optString("resultString");
            if (103536 == resultCode) {// 失败列表
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                if (cancelText != null) {
                    JSONArray array = cancelText.optJSONArray("fail_list");
                    if (array != null) {
                        // The JSONArray itself is posted as obj, and the early return skips the
                        // generic error message below.
                        CancelResultActivity.sendMessage(CancelResultActivity.getHandler(this.span.activity), 1, 0, 0, array);
                        return;
                    }
                }
                // 103536 without a fail_list falls back to the generic error message 2.
                CancelResultActivity.sendMessage(CancelResultActivity.getHandler(this.span.activity), 2, resultCode, 0, resultMsg);
            } else if (102000 == resultCode) {// 成功
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                // cancelText is null when cancel_text is missing and is passed on unchecked.
                CancelResultActivity.sendMessage(CancelResultActivity.getHandler(this.span.activity), 0, 0, 0, cancelText);
            } else {
                // Any other code, including a missing resultCode read as 0, is reported as error
                // 2.
                CancelResultActivity.sendMessage(CancelResultActivity.getHandler(this.span.activity), 2, resultCode, 0, resultMsg);
            }
        }
    }
}
