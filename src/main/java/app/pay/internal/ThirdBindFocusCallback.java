package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ThirdBindFocusCallback implements ICallBack
{
    private ThirdBindCheckActivity activity;
    
    public ThirdBindFocusCallback(ThirdBindCheckActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Only moves focus to the code field; no result is set and the page stays open.
     */
    @Override
    public final void callback()
    {
        activity.codeEdit.requestFocus();
    }
}
