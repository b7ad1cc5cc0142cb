/*
 * Handles the reply to the old-password request that enables free pay. Failure picks a message by
 * code and clears the grid. Success returns the pay password to the caller and closes the screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class OldPwdFreePayCallback implements PayMessage.ResultCallback{

	private MiguMoneyOldPwdActivity activity;
	
	public OldPwdFreePayCallback(MiguMoneyOldPwdActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void fail(String code, String message) {
		 this.activity.hideProgress();
		 // Codes "0116" and "0123" get fixed texts instead of the server message; every failure
		 // then clears the grid so the user can type again.
		 if ("0116".equals(code)) {
			 MiguMoneyOldPwdActivity.showMessage(MiguMoneyOldPwdActivity.getContext(this.activity), "密码输入错误，请24小时后重试");
        } else if ("0123".equals(code)) {
        	MiguMoneyOldPwdActivity.showMessage(MiguMoneyOldPwdActivity.getContext(this.activity), "密码输入错误");
        } else {
        	MiguMoneyOldPwdActivity.showMessage(MiguMoneyOldPwdActivity.getContext(this.activity), message);
        }

		 MiguMoneyOldPwdActivity.getPasswordView(this.activity).clearPassword();
		
	}

	@Override
	public final void succeed(JSONObject result) {
		 this.activity.hideProgress();
		 LogUtil.debug("服务器v" + result);
		 MiguMoneyOldPwdActivity.showMessage(MiguMoneyOldPwdActivity.getContext(this.activity), "小额免密已开通！");
		 Intent intent = new Intent();
		 intent.putExtra("result", "success");
		 intent.putExtra("payPassword", MiguMoneyOldPwdActivity.getPayPassword(this.activity));
		 // Result code 3 carries the result and payPassword extras back to the activity that
		 // started this one for a result.
		 this.activity.setResult(3, intent);
		 this.activity.finish();
	}

}
