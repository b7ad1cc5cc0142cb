/*
 * Handles the server reply to a request that turns free pay off. Both outcomes hide the progress
 * indicator and failure shows the server message. Success resets free pay, turns the switch off,
 * hides the free-pay layout and refreshes the status label.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class FreePayCloseCallback implements PayMessage.ResultCallback {

	private MiguMoneySafeManageActivity activity;

	public FreePayCloseCallback(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void fail(String code, String message) {
		 MiguMoneySafeManageActivity.hideProgress(activity);
		 MiguMoneySafeManageActivity.showMessage(MiguMoneySafeManageActivity.getContext(activity), message);
		
	}

	@Override
	public final void succeed(JSONObject result) {
		 MiguMoneySafeManageActivity.hideProgress(activity);
		 LogUtil.debug("\u670d\u52a1\u5668\u8fd4\u56de\u6536\u94f6\u53f0\u4fe1\u606f" + result);
		 MiguMoneySafeManageActivity.showMessage(MiguMoneySafeManageActivity.getContext(activity), "\u5c0f\u989d\u514d\u5bc6\u5df2\u5173\u95ed\uff01");
		 MiguMoneySafeManageActivity.resetFreePay(activity);
		 MiguMoneySafeManageActivity.getFreePaySwitch(activity).setState(false);
		 activity.freePayLayout.setVisibility(8);
		 // The status label takes the first entry's label; with a null or empty list the label
		 // keeps its current text.
		 if(activity.freePayList != null && !activity.freePayList.isEmpty()) {
	         activity.freePayStatusText.setText(activity.freePayList.get(0).label);
	      }
		
	}

}
