/*
 * Timer task that counts its runs. On the third run it cancels the activity's timer, tells the
 * activity it timed out and reports code "0000" ("支付成功", payment succeeded) through PayHelper.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguPayResultActivity;

import java.util.TimerTask;

public final class PayResultTimerTask extends TimerTask
{
	private MiguPayResultActivity activity;
	private int tickCount;
	
	public PayResultTimerTask(MiguPayResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		// The count is never reset, so earlier runs only increment and just the third one acts.
		tickCount++;
		if(3 == tickCount)
		{
			MiguPayResultActivity.getTimer(activity).cancel();
			MiguPayResultActivity.onTimeout(activity);
			if(null != activity)
			{
				PayHelper.handlePayCallback(MiguPayResultActivity.getContext(activity), null, "0000", "支付成功", "MGB", "", MiguPayResultActivity.getTag());
			}
		}
	}
}
