/*
 * Submit-button listener that checks the network, copies the trimmed SMS and picture codes into
 * the activity, and validates them by pay type. On the first failed check it shows a toast and
 * returns without paying. Only when all checks for the type pass does it hide the keyboard and
 * call requestPay with the activity's pay callback.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public final class PhonePaySubmitClickListener implements View.OnClickListener 
{
	private PhonePayActivity activity;
	
	public PhonePaySubmitClickListener(PhonePayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		// 首次判断网络
		if(!CommonUtils.hasNetwork(PhonePayActivity.getContext(activity))) 
		{
			PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "error_network")));
		} 
		else 
		{          
			// Both codes are stored on every click, even when the pay type checks only one of
			// them.
			PhonePayActivity.setSmsCode(activity, PhonePayActivity.getSmsEdit(activity).getText().toString().trim());
			PhonePayActivity.setGraphCode(activity, PhonePayActivity.getGraphEdit(activity).getText().toString().trim());
			
			// Pay type "2" checks only the picture code: it must be non-empty and accepted by
			// PayHelper.isValidCode.
			if("2".equals(PhonePayActivity.getPayType(activity))) 
			{
				// 验证图片验证码
				if(TextUtils.isEmpty(PhonePayActivity.getGraphCode(activity)))
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_graph_code_no_empty")));
					return;
				}
				if(!PayHelper.isValidCode(PhonePayActivity.getGraphCode(activity)))
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_graph_code_length")));
					return;
				}
			}
			else if("8".equals(PhonePayActivity.getPayType(activity)))
			{
				// 验证动态短信验证码
				if(TextUtils.isEmpty(PhonePayActivity.getSmsCode(activity)))
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_ver_code_no_empty")));
					return;
				}
				// Pay type "8" checks only the SMS code: it must be non-empty, then exactly 6
				// characters after trimming, so "12345" or "1234567" is rejected here.
				if(PhonePayActivity.getSmsCode(activity).length() != 6)
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_ver_code_length")));
					return;
				}
			}
			else if("10".equals(PhonePayActivity.getPayType(activity)))
			{
				// Pay type "10" checks both codes, the SMS code first, so a bad SMS code is
				// reported before any problem with the picture code.
				if(TextUtils.isEmpty(PhonePayActivity.getSmsCode(activity))) 
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_ver_code_no_empty")));
					return;
				}
				if(PhonePayActivity.getSmsCode(activity).length() != 6) 
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_ver_code_length")));
					return;
				}
				if(TextUtils.isEmpty(PhonePayActivity.getGraphCode(activity)))
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_graph_code_no_empty")));
					return;
				}
				if(!PayHelper.isValidCode(PhonePayActivity.getGraphCode(activity)))
				{
					PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_graph_code_length")));
					return;
				}
			}
			
		    // 调用支付请求
			PhonePayActivity.hideKeyboard(activity);
			// Any pay type other than "2", "8" or "10" reaches this call with no code check at
			// all.
			PhonePayActivity.requestPay(activity, activity, activity.payCallback);
		}
	}
}
