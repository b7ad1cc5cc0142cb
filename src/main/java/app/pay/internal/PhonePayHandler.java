/*
 * Handler whose only handled message is what=1, which asks the activity to refresh its countdown
 * and passes this handler along. Every other code is ignored.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.migupaysdk.activity.PhonePayActivity;

public final class PhonePayHandler extends Handler 
{
	private PhonePayActivity activity;
	
	public PhonePayHandler(PhonePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what) 
		{
			case 1:
				PhonePayActivity.refreshCountdown(activity, this);
				break;
				
			default:
				break;
		}
	}
}
