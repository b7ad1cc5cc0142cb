/*
 * Click handler that submits the password by calling SetPasswordActivity.submitPassword with the
 * page it was built for.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;

public final class SetPasswordClickListener implements View.OnClickListener
{
    private SetPasswordActivity activity;
    
    public SetPasswordClickListener(SetPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        SetPasswordActivity.submitPassword(activity);
    }
}
