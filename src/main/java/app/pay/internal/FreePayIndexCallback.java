/*
 * Handles the server reply after a new free-pay choice is sent: failure hides progress and shows
 * the message, and success commits the pending choice.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class FreePayIndexCallback implements PayMessage.ResultCallback {

	private MiguMoneySafeManageActivity activity;
	
	public FreePayIndexCallback(MiguMoneySafeManageActivity activity){
		this.activity=activity;
	}
	@Override
	public final void fail(String code, String message) {
		  MiguMoneySafeManageActivity.hideProgress(activity);
		  MiguMoneySafeManageActivity.showMessage(MiguMoneySafeManageActivity.getContext(activity), message);
		
	}

	@Override
	public final void succeed(JSONObject result) {
		  MiguMoneySafeManageActivity.hideProgress(activity);
		  LogUtil.debug("\u670d\u52a1\u5668\u8fd4\u56de\u4fe1\u606f" + result);
		  // Only success copies the pending index and text into the selected ones, so a failed
		  // request leaves the previous choice selected and shown.
		  activity.selectedIndex = activity.pendingIndex;
		  activity.freePayStatusText.setText(activity.pendingText);
		
	}

}
