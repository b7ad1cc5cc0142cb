/*
 * Handles the reply to a password-checked exchange. A failure dismisses loading, clears the
 * password grid and shows a dialog chosen by status code. A success reply is checked again by its
 * own "status" field: "0" opens the exchange success screen with the returned count and finishes
 * with RESULT_OK. Any other status clears the grid and shows statusInfo.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyExchangeSuccessActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyValidatePwdActivity;

import org.json.JSONObject;

public final class ValidatePwdExchangeCallback implements PayMessage.ResultCallback
{
	private MiguMoneyValidatePwdActivity activity;
	
	public ValidatePwdExchangeCallback(MiguMoneyValidatePwdActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void fail(String statusCode, String msg)
	{
        activity.dismissLoading();
        MiguMoneyValidatePwdActivity.getPassView(activity).clearPassword();

        // "0116" gets a plain error dialog about retrying after 24 hours. "0123" and all other
        // codes use the link dialog, with a fixed text or the server msg.
        if ("0116".equals(statusCode)) 
        {
            MiguMoneyValidatePwdActivity.showErrorDialog(activity, "密码输入错误，请24小时后重试");
        } 
        else if ("0123".equals(statusCode)) 
        {
            MiguMoneyValidatePwdActivity.showLinkDialog(MiguMoneyValidatePwdActivity.getContext(activity), "密码输入错误");
        } 
        else 
        {
            MiguMoneyValidatePwdActivity.showLinkDialog(MiguMoneyValidatePwdActivity.getContext(activity), msg);
        }
    }

	@Override
    public void succeed(JSONObject response) 
    {
        activity.dismissLoading();

        // optString returns "" for a missing key, so a reply without "status" takes the error
        // branch.
        if ("0".equals(response.optString("status")))
        {
            String count = response.optString("count");
            
            Intent intent = new Intent(MiguMoneyValidatePwdActivity.getContext(activity), MiguMoneyExchangeSuccessActivity.class);
            intent.putExtra("count", count);
            MiguMoneyValidatePwdActivity.getContext(activity).startActivity(intent);
            
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } 
        else 
        {
        	MiguMoneyValidatePwdActivity.getPassView(activity).clearPassword();
            String statusInfo = response.optString("statusInfo");
            MiguMoneyValidatePwdActivity.showLinkDialog(MiguMoneyValidatePwdActivity.getContext(activity), statusInfo);
        }
    }
}
