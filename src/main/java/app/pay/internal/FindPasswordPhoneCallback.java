/*
 * Acts on a yes/no answer in the find-password flow. On true, the phone number held by
 * phoneActivity is returned as INPUT_PHONENUMBER with result code 38 and activity finishes. On
 * false, the password field gets focus back.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SetPassword4FindPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 重置密码 手机号码验证
 * 
 */
public final class FindPasswordPhoneCallback implements BoolCallBack
{
    private SetPassword4FindPasswordActivity phoneActivity;
    
    private SetPassword4FindPasswordActivity activity;
    
    public FindPasswordPhoneCallback(SetPassword4FindPasswordActivity phoneActivity,
            SetPassword4FindPasswordActivity activity)
    {
        this.phoneActivity = phoneActivity;
        this.activity = activity;
    }
    
    @Override
    public final void callback(boolean result)
    {
        if (result)
        {
            // The number is read from phoneActivity, while the result and finish go to activity. A
            // null number, or one that EncUtil.isRightPhoneNum rejects, leaves the page open with
            // no result set.
            if (SetPassword4FindPasswordActivity.getPhoneNumber(phoneActivity) != null
                    && EncUtil.isRightPhoneNum(SetPassword4FindPasswordActivity.getPhoneNumber(phoneActivity)))
            {
                Intent intent = new Intent();
                intent.putExtra("INPUT_PHONENUMBER", SetPassword4FindPasswordActivity.getPhoneNumber(phoneActivity));
                activity.setResult(38, intent);
                activity.finish();
            }
        }
        else
        {
            // On false, focus goes back to the password field with the cursor placed after its current text.
            activity.passwordEditText.requestFocus();
            String smsCode = activity.passwordEditText.getText().toString();
            // setSelection with the text length puts the cursor at the end; for an empty field
            // that is position 0.
            activity.passwordEditText.setSelection(smsCode.length());
        }
    }
}
