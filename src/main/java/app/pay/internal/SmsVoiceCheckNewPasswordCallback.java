/*
 * Branches on a yes/no answer on the voice check page. True opens
 * InputNewPassword4ChangePwdActivity as request 54. False returns RESULT_OK and closes
 * SmsVoiceCheckActivity.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.InputNewPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.SmsVoiceCheckActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 语音验证重置密码 回调
 * 
 */
public final class SmsVoiceCheckNewPasswordCallback implements BoolCallBack
{
    private SmsVoiceCheckActivity activity;
    
    public SmsVoiceCheckNewPasswordCallback(SmsVoiceCheckActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback(boolean result)
    {
        if (result)
        {
            Intent d_Intent = new Intent(activity, InputNewPassword4ChangePwdActivity.class);
            // The userName extra takes whatever SmsVoiceCheckActivity.n returns for this activity,
            // and the page stays open until the new-password screen returns.
            d_Intent.putExtra("userName", SmsVoiceCheckActivity.n(activity));
            activity.startActivityForResult(d_Intent, 54);
        }
        else
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
