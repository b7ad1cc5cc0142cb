/*
 * Receives the phone payment result, hides the loading view and sorts the outcome by status code.
 * "G1200" shows a picture-code error toast, and "CT0002" or "G1202" show an SMS-code error toast;
 * both leave the screen open for a retry. Any other status ends the flow, either through PayHelper
 * in mode 4 or by finishing with RESULT_OK and the raw values in the result intent.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.zendarel.sdk.api.CallBack;

public final class PhonePayPayCallback implements CallBack.IPayCallback 
{
	private PhonePayActivity activity;
	
	public PhonePayPayCallback(PhonePayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(int resultCode, String statusCode, String msg) 
	{
		PhonePayActivity.dismissLoading(activity);
		
		LogUtil.debug(PhonePayActivity.getTag(), "resultCode=" + resultCode + ",statusCode=" + statusCode + ",message=" + msg);
		if("G1200".equals(statusCode))
		{
			PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_graph_code_error")));
		}
		else if("CT0002".equals(statusCode) || "G1202".equals(statusCode))
		{
			PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_ver_code_error")));
		}
		else
		{
			// In mode 4, resultCode 1 maps to "0000", and any other value maps to "S009" with the
			// server message; statusCode is passed on in both cases.
			if(4 == PhonePayActivity.getMode(activity))
			{
				// 验证回调结果
				if(1 == resultCode) 
				{
					PayHelper.handlePayCallback(PhonePayActivity.getContext(activity), null, "0000", "支付成功", "HF", statusCode, PhonePayActivity.getTag());
				} 
				else 
				{
					PayHelper.handlePayCallback(PhonePayActivity.getContext(activity), null, "S009", msg, "HF", statusCode, PhonePayActivity.getTag());
				}
			}
			else
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("result", "pay");
				resultIntent.putExtra("resultCode", resultCode);
				resultIntent.putExtra("statusCode", statusCode);
				resultIntent.putExtra("message", msg);
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
			}
		}
	}
}
