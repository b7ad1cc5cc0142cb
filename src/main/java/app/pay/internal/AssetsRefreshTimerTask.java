/*
 * Timer task that cancels and purges the activity's resume timer, then sends a message with what=1
 * to the activity's handler. The work it triggers therefore runs on the handler's thread, not the
 * timer thread.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

import java.util.TimerTask;

public final class AssetsRefreshTimerTask extends TimerTask
{
	private AssetsManageActivity activity;
	
	public AssetsRefreshTimerTask(AssetsManageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		AssetsManageActivity.getResumeTimer(activity).cancel();
		AssetsManageActivity.getResumeTimer(activity).purge();
		Message message = new Message();
		message.what = 1;
		// With no handler the message is dropped, but the timer has already been cancelled.
		if(AssetsManageActivity.getHandler(activity) != null) 
		{
			AssetsManageActivity.getHandler(activity).sendMessage(message);
		}
	}
}
