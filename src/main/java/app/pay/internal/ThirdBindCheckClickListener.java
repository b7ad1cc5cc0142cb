/*
 * Click handler that passes the tap on to ThirdBindCheckActivity.onConfirmClick on the activity it
 * was built with.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;

public final class ThirdBindCheckClickListener implements View.OnClickListener
{
    private ThirdBindCheckActivity activity;
    
    public ThirdBindCheckClickListener(ThirdBindCheckActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.onConfirmClick();
    }
}
