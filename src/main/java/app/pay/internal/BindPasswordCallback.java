/*
 * Closes the bind-password page from an ICallBack: callback sets result code 0 on the activity
 * passed as the second constructor argument and finishes it.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 设置密码回调
 * 
 */
public final class BindPasswordCallback implements ICallBack
{
    private SetPassword4BindActivity.a_2 bindPage;
    
    private SetPassword4BindActivity activity;
    
    public BindPasswordCallback(SetPassword4BindActivity.a_2 bindPage, SetPassword4BindActivity activity)
    {
        this.bindPage = bindPage;
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        // The result is set before finish so that the calling screen receives code 0.
        activity.setResult(0);
        activity.finish();
    }
}
