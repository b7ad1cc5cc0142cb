/*
 * Turns the server's payment reply into the next screen, and both outcomes first dismiss loading.
 * On failure, "0116" shows a locked message and "0123" a short error. "0124", "0119", "0126" and
 * "0127" show the server message, and other codes open the result screen with the code, message
 * and balance figures. On success, a combination payment goes to the cashier activity with the raw
 * JSON; otherwise the status field decides what the result screen shows.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyPayActivity;
import com.cmcc.migupaysdk.activity.MiguPayResultActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.obletec.bplusc.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class PayResultCallback implements PayMessage.ResultCallback {

	private MiguMoneyPayActivity activity;
	/**
	 * The password as entered, passed to the result screen as the password extra on a
	 * non-combination success.
	 */
	private String password;

	public PayResultCallback(MiguMoneyPayActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	public final void fail(String code, String message) {
		MiguMoneyPayActivity.dismissLoading(this.activity);
		LogUtil.debug(MiguMoneyPayActivity.getTag(),
				"\u670d\u52a1\u5668\u8fd4\u56de\u6536\u94f6\u53f0\u4fe1\u606f,errorCode = "
						+ code + "\uff0cmsg =" + message);
		// The progress helper is reset on every failure, before the code is examined.
		MiguMoneyPayActivity.getProgressHelper(this.activity).reset();
		if ("0116".equals(code)) {
			MiguMoneyPayActivity.showLockedMessage(this.activity,
					"\u5bc6\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf724\u5c0f\u65f6\u540e\u91cd\u8bd5");
		} else if ("0123".equals(code)) {
			MiguMoneyPayActivity
					.showMessage(MiguMoneyPayActivity
							.getContext(this.activity),
							"\u5bc6\u7801\u8f93\u5165\u9519\u8bef");
		} else {
			// These four codes keep the user on the pay screen with a message; every other code
			// ends this screen.
			if (!"0124".equals(code) && !"0119".equals(code)
					&& !"0126".equals(code) && !"0127".equals(code)) {
				Intent intent = new Intent(
						MiguMoneyPayActivity.getContext(this.activity),
						MiguPayResultActivity.class);
				intent.putExtra("returnCode", code);
				intent.putExtra("returnMsg", message);
				intent.putExtra("miguCount",
						MiguMoneyPayActivity.getMiguCount(this.activity));
				intent.putExtra("noDisCount",
						MiguMoneyPayActivity.getNoDisCount(this.activity));
				intent.putExtra("saveMoney",
						MiguMoneyPayActivity.getSaveMoney(this.activity));
				intent.putExtra("times",
						MiguMoneyPayActivity.getTimes(this.activity));
				this.activity.startActivity(intent);
				this.activity.finish();
			} else {
				MiguMoneyPayActivity
						.showMessage(MiguMoneyPayActivity
								.getContext(this.activity), message);
			}
		}

	}

	@Override
	public final void succeed(JSONObject result) {
		MiguMoneyPayActivity.dismissLoading(this.activity);
		LogUtil.debug(
				"\u670d\u52a1\u5668\u8fd4\u56de\u6536\u94f6\u53f0\u4fe1\u606f" + result);
		// Combination payments hand the full JSON to the cashier activity with result code 0000,
		// whatever the status field says.
		if (MiguMoneyPayActivity.isCombinationPay(this.activity)) {
			Intent intent = new Intent(
					MiguMoneyPayActivity.getContext(this.activity),
					UnionPayCashierActivity.class);
			intent.putExtra("returnCode", "0000");
			intent.putExtra(
					"payResultJson",
					result instanceof JSONObject ? NBSJSONObjectInstrumentation
							.toString(result) : result.toString());
			intent.putExtra("bankCode",
					MiguMoneyPayActivity.getBankCode(this.activity));
			intent.putExtra("payType",
					MiguMoneyPayActivity.getPayType(this.activity));
			intent.putExtra("isCombinationPay",
					MiguMoneyPayActivity.isCombinationPay(this.activity));
			intent.addFlags(67108864);
			intent.addFlags(536870912);
			this.activity.startActivity(intent);
			this.activity.finish();
		} else {
			String status = result.optString("status");
			String statusInfo = result.optString("statusInfo");
			// An empty or missing status opens nothing and leaves this screen showing with loading
			// dismissed.
			if (!StringUtils.isEmpty(status)) {
				Intent intent;
				// Status "0" or "2" is shown as success with code 0000 and no message. Any other
				// status passes through with statusInfo and times, so status "1" opens the result
				// screen with returnCode "1".
				if ("0".equals(status) || "2".equals(status)) {
					intent = new Intent(
							MiguMoneyPayActivity.getContext(this.activity),
							MiguPayResultActivity.class);
					intent.putExtra("returnCode", "0000");
					intent.putExtra("returnMsg", "");
				} else {
					intent = new Intent(
							MiguMoneyPayActivity.getContext(this.activity),
							MiguPayResultActivity.class);
					intent.putExtra("returnCode", status);
					intent.putExtra("returnMsg", statusInfo);
					intent.putExtra("times",
							MiguMoneyPayActivity.getTimes(this.activity));
				}

				// Both status paths mark the result screen with intentFrom 3 and the password.
				intent.putExtra("intentFrom", 3);
				intent.putExtra("password", this.password);
				this.activity.startActivity(intent);
				this.activity.finish();
			}
		}

	}
}
