/*
 * Handles the response to an SMS code request during third-party binding and reports it to
 * ThirdBindCheckActivity as handler messages. A null response or a resultCode other than 102000
 * sends what 19 with text in obj. Success sends what 17 with the code length in arg1. Each send is
 * skipped when getHandler returns null.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class ThirdBindSmsTokenListener implements TokenListener
{
    private ThirdBindCheckActivity activity;
    
    public ThirdBindSmsTokenListener(ThirdBindCheckActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        if (result == null)
        {
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (ThirdBindCheckActivity.getHandler(activity) != null)
            {
                ThirdBindCheckActivity.getHandler(activity).sendMessage(msg);
            }
        }
        else
        {
            // Each non-null response is logged in full at error level under getSmsCodeForBind
            // before any check.
            LogUtil.error("getSmsCodeForBind", result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
            // A missing or non-numeric resultCode reads as -1 and falls into the failure branch.
            int resultCode = result.optInt("resultCode", -1);
            if (resultCode != 102000)
            {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = resultCode;
                // 根据resultCode显示对应文案，当resultCode为103510或103511时直接显示短信验证码
                if (103510 == resultCode
                        || 103511 == resultCode)
                {
                    msg.obj = result.optString("smsCode");
                }
                else
                {
                    // Here getErrorText takes the activity as well as the code. If its text is
                    // null or empty, the server's resultString is used instead.
                    String failedMsg = ThirdBindCheckActivity.getErrorText(activity, resultCode);
                    if (TextUtils.isEmpty(failedMsg))
                    {
                        msg.obj = result.optString("resultString");
                    }
                    else
                    {
                        msg.obj = failedMsg;
                    }
                }
                if (ThirdBindCheckActivity.getHandler(activity) != null)
                {
                    ThirdBindCheckActivity.getHandler(activity).sendMessage(msg);
                }
            }
            else
            {
                // 102000表示短信验证码发送成功
                int codeLength = result.optInt("validcode_length", 6);
                // validcode_length defaults to 6 when absent, so a success response without that
                // key still sends arg1 = 6.
                Message msg = Message.obtain();
                msg.what = 17;
                // The length goes in arg1 as a plain int, not in obj.
                msg.arg1 = codeLength;
                if (ThirdBindCheckActivity.getHandler(activity) != null)
                {
                    ThirdBindCheckActivity.getHandler(activity).sendMessage(msg);
                }
            }
        }
    }
}
