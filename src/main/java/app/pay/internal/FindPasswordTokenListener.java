/*
 * Turns the reset-password response into a handler message for SetPassword4FindPasswordActivity
 * and logs each outcome through Report.addHttpResult. A null response or any resultCode other than
 * 102000 sends what 20 with text to show in obj, and 102000 sends what 21. Each send is skipped
 * when the activity's handler is null.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SetPassword4FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class FindPasswordTokenListener implements TokenListener
{
    private SetPassword4FindPasswordActivity activity;
    
    public FindPasswordTokenListener(SetPassword4FindPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        if (result == null)
        {
            Message msg = Message.obtain();
            msg.what = 20;
            msg.obj = "重置密码失败";
            if (SetPassword4FindPasswordActivity.getHandler(activity) != null)
            {
                SetPassword4FindPasswordActivity.getHandler(activity).sendMessage(msg);
            }
            // With no response there is no server code, so the report uses code 1 and the fixed
            // failure text.
            Report.addHttpResult(activity.context, "3", SetPassword4FindPasswordActivity.getPhoneNumber(activity), 1, "重置密码失败");
        }
        else
        {
            // optInt gives -1 when resultCode is missing or not numeric, and that value then takes
            // the failure path below.
            int resultCode = result.optInt("resultCode", -1);

            Report.addHttpResult(activity.context, "3", SetPassword4FindPasswordActivity.getPhoneNumber(activity), resultCode,
                    result.optString("resultString"));
            
            if (resultCode != 102000)
            {
                Message msg = Message.obtain();
                msg.what = 20;
                msg.arg1 = resultCode;
                // The text from getErrorText is used when it has one. If it is null or empty, the
                // server's resultString is shown instead.
                String failedMsg = SetPassword4FindPasswordActivity.getErrorText(resultCode);
                if (TextUtils.isEmpty(failedMsg))
                {
                    msg.obj = result.optString("resultString");
                }
                else
                {
                    msg.obj = failedMsg;
                }
                if (SetPassword4FindPasswordActivity.getHandler(activity) != null)
                {
                    SetPassword4FindPasswordActivity.getHandler(activity).sendMessage(msg);
                }
            }
            else
            {
                Message msg = Message.obtain();
                msg.what = 21;
                if (SetPassword4FindPasswordActivity.getHandler(activity) != null)
                {
                    SetPassword4FindPasswordActivity.getHandler(activity).sendMessage(msg);
                }
            }
        }
    }
}
