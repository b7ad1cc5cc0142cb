package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class ThirdBindCheckTokenListener implements TokenListener
{
    private ThirdBindCheckActivity activity;
    
    public ThirdBindCheckTokenListener(ThirdBindCheckActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        // When getBindType returns "APP" and getTokenListener is set, the response goes to that listener and the page
        // closes. Otherwise the activity handles it.
        if ("APP".equals(ThirdBindCheckActivity.getBindType(activity)) && ThirdBindCheckActivity.getTokenListener(activity) != null)
        {
            ThirdBindCheckActivity.getTokenListener(activity).onGetTokenComplete(result);
            activity.finish();
        }
        else
        {
            ThirdBindCheckActivity.onBindResult(activity, result);
        }
    }
}
