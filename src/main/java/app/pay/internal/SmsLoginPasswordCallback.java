/*
 * Branches on a yes/no answer after SMS login. True opens InputOldPassword4ChangePwdActivity with
 * the phone number as userName under request code 54 and keeps this page open. False returns
 * RESULT_OK and closes the page.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 重置密码回调
 * 
 */
public final class SmsLoginPasswordCallback implements BoolCallBack
{
    private SmsLoginActivity activity;
    
    public SmsLoginPasswordCallback(SmsLoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback(boolean result)
    {
        if (result)
        {
            Intent intent = new Intent(activity, InputOldPassword4ChangePwdActivity.class);
            intent.putExtra("userName", SmsLoginActivity.getPhoneNumber(activity));
            // Because startActivityForResult is used, the password page's answer comes back to
            // this SmsLoginActivity under request code 54.
            activity.startActivityForResult(intent,
                    54);
        }
        else
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
