/*
 * Click handler that closes the sliding verification page by finishing the activity, without
 * setting a result first.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SlidingVerifyActivity;

public final class SlidingVerifyCloseListener implements View.OnClickListener
{
    private SlidingVerifyActivity activity;
    
    public SlidingVerifyCloseListener(SlidingVerifyActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }
}
