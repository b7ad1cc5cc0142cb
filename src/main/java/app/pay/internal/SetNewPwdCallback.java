/*
 * Handles the reply to a set-new-password request; both paths first dismiss the loading view. On
 * failure it shows a dialog chosen by status code and sends message 1 to the activity's handler.
 * On success it broadcasts a clear-password intent, shows a success text and finishes the
 * activity.
 */
package app.pay.internal;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class SetNewPwdCallback implements PayMessage.ResultCallback 
{
	private MiguMoneySetNewPwdActivity activity;
	
	public SetNewPwdCallback(MiguMoneySetNewPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void fail(String statusCode, String msg) 
	{
		MiguMoneySetNewPwdActivity.dismissLoading(activity);
		
		// "0122" (password too simple) and "0142" (new password equals old) get fixed texts, and
		// every other code shows the server's msg as given.
		if("0122".equals(statusCode)) 
		{
			MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity), "您的密码过于简单，请重新输入");
		}
		else if("0142".equals(statusCode)) 
		{
			MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity), "新密码不能与旧密码相同");
		}
		else 
		{
			MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity), msg);
		}
		
		if(MiguMoneySetNewPwdActivity.getHandler(activity) != null) 
		{
			Message message = MiguMoneySetNewPwdActivity.getHandler(activity).obtainMessage(1);
			MiguMoneySetNewPwdActivity.getHandler(activity).sendMessage(message);
		}
	}

	@Override
	public void succeed(JSONObject response)
	{
		MiguMoneySetNewPwdActivity.dismissLoading(activity);
		
		LogUtil.debug("服务器返回收银台信息"  + response); 
		
		Intent modifyPwdResultIntent = new Intent("com.cmcc.migupay.ACTION_CLEAR_PASSWORD");
		// Sent through LocalBroadcastManager, so only receivers registered inside this app's
		// process get the action.
		LocalBroadcastManager.getInstance(MiguMoneySetNewPwdActivity.getContext(activity)).sendBroadcast(modifyPwdResultIntent);
		
		// Type 3 shows the reset text ("密码重置成功！"), and every other type shows the modified text
		// ("密码修改成功！"); both branches finish the activity.
		if(3 != MiguMoneySetNewPwdActivity.getType(activity)) {
			MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity), "密码修改成功！");
			activity.finish();
		}
		else {
			MiguMoneySetNewPwdActivity.showErrorDialog(MiguMoneySetNewPwdActivity.getContext(activity), "密码重置成功！");
			activity.finish();
		}
	}
}
