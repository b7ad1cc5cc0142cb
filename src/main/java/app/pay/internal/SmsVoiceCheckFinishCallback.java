/*
 * Closes the voice check page from an ICallBack: callback finishes the activity passed as the
 * second constructor argument without setting a result.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SmsVoiceCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 完成回调
 * 
 */
public final class SmsVoiceCheckFinishCallback implements ICallBack
{
    private SmsVoiceCheckActivity ownerActivity;
    
    private SmsVoiceCheckActivity activity;
    
    public SmsVoiceCheckFinishCallback(SmsVoiceCheckActivity ownerActivity, SmsVoiceCheckActivity activity)
    {
        this.ownerActivity = ownerActivity;
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        activity.finish();
    }
}
