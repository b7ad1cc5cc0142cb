/*
 * Forwards each nickname-change reply, unexamined and possibly null, to
 * ChangeNickNameActivity.handleChangeResult for the activity stored at construction.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 结果转交 ChangeNickNameActivity 处理
public final class ChangeNickNameTokenListener implements TokenListener {

    private ChangeNickNameActivity activity;

    public ChangeNickNameTokenListener(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        ChangeNickNameActivity.handleChangeResult(this.activity, jsonObj);
    }
}
