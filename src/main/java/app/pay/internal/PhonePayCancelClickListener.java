/*
 * Cancel-button listener with two exits. In mode 4 it reports code "S001" ("用户中途取消", user
 * cancelled midway) through PayHelper. In any other mode it finishes with RESULT_FIRST_USER and a
 * "result" extra of "cancel" for the caller.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;

public final class PhonePayCancelClickListener implements View.OnClickListener 
{
	private PhonePayActivity activity;
	
	public PhonePayCancelClickListener(PhonePayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if(4 == PhonePayActivity.getMode(activity))
		{
			PayHelper.handlePayCallback(PhonePayActivity.getContext(activity), null, "S001", "用户中途取消", "HF", "", PhonePayActivity.getTag());
		} 
		else
		{
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", "cancel");
			activity.setResult(Activity.RESULT_FIRST_USER, resultIntent);
			activity.finish();
		}
	}
}
