/*
 * Handles the reply to an SMS-code request on the user management screen. Unlike the
 * countdown-based listeners, it also reports success as a message: what 23 with the expected code
 * length in arg1. Failures are posted as what 24.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UserManageTokenListener2 implements TokenListener {
    private UserManageActivity activity;

    public UserManageTokenListener2(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        Message obtain;
        // A null reply posts a fixed failure text with arg1 at 0; with no handler it is dropped.
        if (jSONObject == null) {
            obtain = Message.obtain();
            obtain.what = 24;
            obtain.obj = "获取短信验证码失败";
            if (UserManageActivity.getHandler(this.activity) != null) {
                UserManageActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        int optInt = jSONObject.optInt("resultCode", -1);
        if (102000 != optInt) {
            obtain = Message.obtain();
            obtain.what = 24;
            obtain.arg1 = optInt;
            // These two codes show the reply's smsCode field; other failures, including a missing
            // resultCode read as -1, get the activity's parsed error message.
            if (103510 == optInt || 103511 == optInt) {
                obtain.obj = jSONObject.optString("smsCode");
            } else {
                obtain.obj = UserManageActivity.parseErrorMessage(jSONObject);
            }
            if (UserManageActivity.getHandler(this.activity) != null) {
                UserManageActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        obtain = Message.obtain();
        obtain.what = 23;
        // validcode_length defaults to 6, so a reply without that field posts arg1 = 6.
        obtain.arg1 = jSONObject.optInt("validcode_length", 6);
        if (UserManageActivity.getHandler(this.activity) != null) {
            UserManageActivity.getHandler(this.activity).sendMessage(obtain);
        }
    }
}
