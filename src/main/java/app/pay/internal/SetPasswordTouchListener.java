/*
 * Touch listener for SetPasswordActivity that never consumes events: onTouch returns false, so the
 * view's own touch handling and click listeners still run.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;

public final class SetPasswordTouchListener implements View.OnTouchListener
{
    private SetPasswordActivity activity;
    
    public SetPasswordTouchListener(SetPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
