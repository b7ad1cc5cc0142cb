/*
 * Ends SmsLoginActivity from an ICallBack by setting RESULT_OK and finishing, so the calling
 * screen receives a success result.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 完成回调
 * 
 */
public final class SmsLoginFinishCallback implements ICallBack
{
    private SmsLoginActivity activity;
    
    public SmsLoginFinishCallback(SmsLoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
