/*
 * Click listener that re-requests the picture verification code. Without a network it shows the
 * "error_network" string as a toast and sends nothing. Otherwise it asks the activity to refresh
 * the picture code.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public final class PhonePayNetworkClickListener implements View.OnClickListener 
{
	private PhonePayActivity activity;
	
	public PhonePayNetworkClickListener(PhonePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) 
	{
		if(!CommonUtils.hasNetwork(PhonePayActivity.getContext(activity))) 
		{
			PhonePayActivity.showToast(activity, activity.getString(ResourceUtil.getStringId(PhonePayActivity.getContext(activity), "error_network")));
		} 
		else 
		{ 
			// 发送刷新图片验证码请求
			PhonePayActivity.refreshPicCode(activity);
		}
	}
}
