/*
 * Ends SmsVoiceCheckActivity from an ICallBack: callback sets RESULT_OK and finishes the activity
 * given as the second constructor argument.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.SmsVoiceCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 完成回调
 * 
 */
public final class SmsVoiceCheckResultCallback implements ICallBack
{
    private SmsVoiceCheckActivity.c callbackTarget;
    
    private SmsVoiceCheckActivity activity;
    
    public SmsVoiceCheckResultCallback(SmsVoiceCheckActivity.c callbackTarget, SmsVoiceCheckActivity activity)
    {
        this.callbackTarget = callbackTarget;
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        // The result is set before finish so that the caller sees RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
