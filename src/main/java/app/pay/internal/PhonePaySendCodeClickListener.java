/*
 * Send-code button listener that first checks the network, then stores the trimmed phone number in
 * the activity. If the number is not empty, it starts the countdown and requests an SMS code, and
 * SmsCodeCallback reports the outcome.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public final class PhonePaySendCodeClickListener implements View.OnClickListener
{
	/**
	 * Package-visible so SmsCodeCallback can reach the activity through its owner.
	 */
	final PhonePayActivity activity;
	
	public PhonePaySendCodeClickListener(PhonePayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{					 
		// 首次判断网络
		if(!CommonUtils.hasNetwork(PhonePayActivity.getContext(activity)))
		{
			PhonePayActivity.showToast(PhonePayActivity.getContext(activity), activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "error_network")));
		} 
		else 
		{
			PhonePayActivity.setPhoneNumber(activity, PhonePayActivity.getPhoneEdit(activity).getText().toString().trim());
						
			if(TextUtils.isEmpty(PhonePayActivity.getPhoneNumber(activity)))
			{
				PhonePayActivity.showToast(PhonePayActivity.getContext(activity), activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "pay_phone_no_empty")));
			}
			else 
			{
			    // 启动倒计时
				PhonePayActivity.resetCountdown(activity);
				// After the reset it starts the countdown, disables submit and sends what=1 to the
				// countdown handler, all before the SMS request. The countdown therefore begins
				// without waiting for the reply.
				PhonePayActivity.startCountdown(activity);
				PhonePayActivity.getSubmitButton(activity).setEnabled(false);
				PhonePayActivity.getCountdownHandler(activity).sendEmptyMessage(1);
				
				// 获取动态短验
				PhonePayActivity.requestSmsCode(activity, activity, new SmsCodeCallback(this));
			}
		}
	}
}
