/*
 * Takes the login result after a password reset and hands it back to
 * SetPassword4FindPasswordActivity. It records the account type from ResultJsonBuilder's shared
 * state, stops the next button's loading animation, then passes the raw JSON on.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SetPassword4FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 重置密码登录tokenlistener
 * 
 */
public final class FindPasswordLoginListener implements TokenListener
{
    private SetPassword4FindPasswordActivity activity;
    
    public FindPasswordLoginListener(SetPassword4FindPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject result)
    {
        // The account type comes from the ResultJsonBuilder singleton, so it is whatever state
        // that instance holds when this token arrives.
        SetPassword4FindPasswordActivity.setLoginAccountType(activity, ResultJsonBuilder.getInstance().state);
        SetPassword4FindPasswordActivity.getNextButton(activity).stopLoading();
        SetPassword4FindPasswordActivity.onLoginResult(activity, result);
    }
}
