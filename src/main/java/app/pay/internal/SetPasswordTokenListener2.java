/*
 * Passes the set-password response JSON unchanged to SetPasswordActivity.onSetPasswordResult for
 * the activity given at construction; this class makes no null check.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class SetPasswordTokenListener2 implements TokenListener
{
    private SetPasswordActivity activity;
    
    public SetPasswordTokenListener2(SetPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        SetPasswordActivity.onSetPasswordResult(activity, result);
    }
}
