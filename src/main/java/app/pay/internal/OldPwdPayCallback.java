/*
 * Handles the server's check of the old password and routes by the activity's intentFrom. Value 4
 * opens the new-password screen with the old password, transaction code and private key. Value 5
 * hands the pay password back as result 5, and other values call goNext. Failure hides progress,
 * shows a message and clears the grid.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class OldPwdPayCallback implements PayMessage.ResultCallback {

	private MiguMoneyOldPwdActivity activity;
	/**
	 * The old password as typed, kept so it can be forwarded to the new-password screen on the
	 * intentFrom 4 path.
	 */
	private String password;
	public OldPwdPayCallback(MiguMoneyOldPwdActivity activity,String password){
		this.activity=activity;
		this.password=password;
	}
	@Override
	public final void fail(String code, String message) {
		this.activity.hideProgress();
		// Codes "0116" and "0123" show fixed texts; any other code shows the server message.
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
		LogUtil.debug("服务器返回收银台信息" + result);
        if (4 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity)) {
            Intent intent = new Intent(MiguMoneyOldPwdActivity.getContext(this.activity), MiguMoneySetNewPwdActivity.class);
            // The transaction code and private key forwarded here are the values
            // OldPwdTransactionCallback stored on the activity.
            intent.putExtra("intentFrom", 4);
            intent.putExtra("oldPassword", this.password);
            intent.putExtra("transactionCode", MiguMoneyOldPwdActivity.getTransactionCode(this.activity));
            intent.putExtra("privateKey", MiguMoneyOldPwdActivity.getPrivateKey(this.activity));
            this.activity.startActivity(intent);
            // finish follows startActivity, so this screen leaves the back stack once the new one
            // opens.
            this.activity.finish();
        } else if (5 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity)) {
            Intent intent = new Intent();
            intent.putExtra("payPassword", MiguMoneyOldPwdActivity.getPayPassword(this.activity));
            this.activity.setResult(5, intent);
            this.activity.finish();
        } else {
            MiguMoneyOldPwdActivity.goNext(this.activity);
        }
    }
}
