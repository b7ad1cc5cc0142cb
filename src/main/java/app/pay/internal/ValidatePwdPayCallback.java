/*
 * Handles the reply to a password-checked payment. A failure dismisses loading, clears the
 * password grid and shows a dialog chosen by status code. A success always finishes with RESULT_OK
 * and an "isFreePay" extra that tells the caller whether the no-password flag was set.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyValidatePwdActivity;

import org.json.JSONObject;

public final class ValidatePwdPayCallback implements PayMessage.ResultCallback
{
	private MiguMoneyValidatePwdActivity activity;
	
	public ValidatePwdPayCallback(MiguMoneyValidatePwdActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void fail(String statusCode, String msg) 
	{
		activity.dismissLoading();
		MiguMoneyValidatePwdActivity.getPassView(activity).clearPassword();
				
		// "0116" gets a plain error dialog, while "0123" and all other codes use the link dialog.
		if("0116".equals(statusCode))
		{
			MiguMoneyValidatePwdActivity.showErrorDialog(activity, "密码输入错误，请24小时后重试");
		}
		else if("0123".equals(statusCode))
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
		
		// 如果无密支付
	    if(MiguMoneyValidatePwdActivity.getNoPwdFlag(activity)) 
	    {
    		// 设置无密支付标记
	    	Intent intent = new Intent();
	    	// isFreePay simply mirrors getNoPwdFlag; otherwise both branches set the same result
	    	// and finish.
	    	intent.putExtra("isFreePay", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
	    }
	    else 
	    {
	    	Intent intent = new Intent();
	    	intent.putExtra("isFreePay", false);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
	    }
	}
}
