/*
 * Turns the response to an SMS code request on the SMS login phone page into handler messages. A
 * null response or any resultCode other than 102000 sends what 18 with text in obj. Success
 * records the isMiguPassport flag and sends what 17 with the code length. Each send is skipped if
 * getHandler returns null.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class SmsLoginPhoneTokenListener implements TokenListener
{
    private SmsLoginPhoneActivity activity;
    
    public SmsLoginPhoneTokenListener(SmsLoginPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        if (result == null)
        {
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = "获取短信验证码失败";
            if (SmsLoginPhoneActivity.getHandler(activity) != null)
            {
                SmsLoginPhoneActivity.getHandler(activity).sendMessage(msg);
            }
        }
        else
        {
            // A missing or non-numeric resultCode becomes -1 and is handled as a failure.
            int resultCode = result.optInt("resultCode", -1);
            
            if (resultCode != 102000)
            {
                Message msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = resultCode;
                // 根据resultCode显示对应文案，当resultCode为103510或103511时直接显示短信验证码
                if (103510 == resultCode
                        || 103511 == resultCode)
                {
                    msg.obj = result.optString("smsCode");
                }
                else
                {
                    // For other codes, the text from getErrorText is used, falling back to the
                    // server's resultString when that text is null or empty.
                    String failedMsg = SmsLoginPhoneActivity.getErrorText(resultCode);
                    if (TextUtils.isEmpty(failedMsg))
                    {
                        msg.obj = result.optString("resultString");
                    }
                    else
                    {
                        msg.obj = failedMsg;
                    }
                }
                if (SmsLoginPhoneActivity.getHandler(activity) != null)
                {
                    SmsLoginPhoneActivity.getHandler(activity).sendMessage(msg);
                }
            }
            else
            {
                // 102000表示短信验证码发送成功
                int codeLength = result.optInt("validcode_length");
                // optBoolean gives false when isMiguPassport is absent, and the optInt above gives
                // 0 for a missing validcode_length.
                SmsLoginPhoneActivity.setMiguPassport(activity, result.optBoolean("isMiguPassport"));
                if (SmsLoginPhoneActivity.getHandler(activity) != null)
                {
                    // Here the length goes in obj as an Integer, not in arg1.
                    SmsLoginPhoneActivity.getHandler(activity).obtainMessage(17, 
                       Integer.valueOf(codeLength)).sendToTarget();
                }
            }
        }
    }
}
