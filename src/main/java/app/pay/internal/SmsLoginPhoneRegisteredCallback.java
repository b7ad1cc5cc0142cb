/*
 * On a true answer, returns the entered phone number to the caller as ALREADY_REGISTER_USER with
 * result code 37, then closes SmsLoginPhoneActivity.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 手机号码已经注册过回调
 * 
 */
public final class SmsLoginPhoneRegisteredCallback implements BoolCallBack
{
    private SmsLoginPhoneActivity activity;
    
    public SmsLoginPhoneRegisteredCallback(SmsLoginPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback(boolean result)
    {
        if (result)
        {
            // A null number, a number that EncUtil.isRightPhoneNum rejects, or a false answer all
            // leave the page open with no result set.
            if (SmsLoginPhoneActivity.getPhoneNumber(activity) != null
                    && EncUtil.isRightPhoneNum(SmsLoginPhoneActivity.getPhoneNumber(activity)))
            {
                Intent intent = new Intent();
                intent.putExtra("ALREADY_REGISTER_USER", SmsLoginPhoneActivity.getPhoneNumber(activity));
                activity.setResult(37, intent);
                activity.finish();
            }
        }
    }
}
