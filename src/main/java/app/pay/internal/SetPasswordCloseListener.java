/*
 * Click handler that closes the set-password page by finishing the activity, without setting any
 * result here.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;

public final class SetPasswordCloseListener implements View.OnClickListener
{
    private SetPasswordActivity activity;
    
    public SetPasswordCloseListener(SetPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
