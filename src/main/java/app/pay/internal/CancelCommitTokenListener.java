/*
 * Handles the reply to the final cancellation commit by posting one message to
 * CancelCommitActivity's handler: first value 0 with the cancel_text string on success, first
 * value 1 with an error text otherwise. The progress view is hidden before the reply is examined.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelCommitActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 账号注销确认提交回调
public final class CancelCommitTokenListener implements TokenListener {

    private CancelCommitActivity activity;

    public CancelCommitTokenListener(CancelCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // Runs before the null check, so the progress view is hidden for every reply, failed ones
        // included.
        CancelCommitActivity.getCommitProgress(this.activity).setVisibility(View.GONE);
        if (jsonObj == null) {
            CancelCommitActivity.sendMessage(CancelCommitActivity.getHandler(this.activity), 1, 0, 0, "您的注销申请提交失败");
        } else {
            int resultCode = jsonObj.optInt("resultCode");
            String resultMsg = jsonObj.optString("resultString");
            String successMsg = jsonObj.optString("cancel_text");
            // 102000 always counts as success, even with an empty cancel_text; 103211 counts only
            // when cancel_text is non-empty, e.g. 103211 with "" falls through to the failure
            // message below.
            if (resultCode == 102000 || resultCode == 103211) {
                if (!(resultCode == 103211 && TextUtils.isEmpty(successMsg))) {
                    CancelCommitActivity.sendMessage(CancelCommitActivity.getHandler(this.activity), 0, resultCode, 0, successMsg);
                    return;
                }
            }

            // Reached by every other code and by 103211 without text; resultString, possibly
            // empty, is shown.
            CancelCommitActivity.sendMessage(CancelCommitActivity.getHandler(this.activity), 1, resultCode, 0, resultMsg);
        }
    }
}
