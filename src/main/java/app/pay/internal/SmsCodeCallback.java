/*
 * Handles the SMS code result for the send-code listener. resultCode 1 passes data to the
 * activity's showSmsCode, and any other code shows the "pay_ver_code_error" toast; the message
 * argument is not read.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.sdk.api.CallBack;

final class SmsCodeCallback implements CallBack.ISmsCallBack
{
	private PhonePaySendCodeClickListener owner;
	
	SmsCodeCallback(PhonePaySendCodeClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onResult(int resultCode, String message, String data)
	{
		if(resultCode == 1) {
			PhonePayActivity.showSmsCode(owner.activity, data);
		}
		else {
			PhonePayActivity.showToast(owner.activity, owner.activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(owner.activity), "pay_ver_code_error")));
		}
	}
}
