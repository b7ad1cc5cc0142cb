/*
 * Branches on a yes/no answer after SMS login. True opens SetPasswordActivity for the phone number
 * with FLAG_NEED_LOGIN set, as request 54. False returns RESULT_OK and closes SmsLoginActivity.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 重置密码回调
 * 
 */
public final class SmsLoginSetPasswordCallback implements BoolCallBack
{
    private SmsLoginActivity activity;
    
    public SmsLoginSetPasswordCallback(SmsLoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback(boolean result)
    {
        if (result)
        {
            // The intent is built from activity.context rather than the activity itself, while the
            // result still comes back to this activity through startActivityForResult.
            Intent intent = new Intent(activity.context, SetPasswordActivity.class);
            intent.putExtra("userName", SmsLoginActivity.getPhoneNumber(activity));
            intent.putExtra("FLAG_NEED_LOGIN", true);
            activity.startActivityForResult(intent, 54);
        }
        else
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
