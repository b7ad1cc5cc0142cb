/*
 * Handles the server's answer to a third-party unbind, with bank code "0A" treated as a close-bank
 * case. On success for "0A" it shows a close-success toast, reopens NotSignedActivity with the id
 * value and bank code, and finishes this screen. On success for any other bank code it sets result
 * code 7 carrying status "0" and the bank code, then finishes. A failure hides progress and shows
 * a toast. When the failure code is "0144", the server message is replaced by a local string
 * chosen by bank code.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 第三方解绑回调
 * 
 *
 */
public final class ThirdpartyUnbindResultCallback implements PayRequestBuilder2.PayCallback2 {
    private ThirdpartyAssetManageActivity activity;

	public ThirdpartyUnbindResultCallback(ThirdpartyAssetManageActivity thirdpartyAssetManageActivity) {
		this.activity = thirdpartyAssetManageActivity;
	}
	
	@Override
    public final void onFailure(String code, String msg) {
		this.activity.dismissProgress();
		
		// For every other failure code, and for "0144" with a bank code other than "WX", "AP" or
		// "0A", the server's own message is shown unchanged.
		if ("0144".equals(code)) {
			String bankCode = ThirdpartyAssetManageActivity.getBankCode(activity);
			// A switch on a String calls equals on it, so getBankCode must not return null here or
			// the switch throws NullPointerException.
			switch (bankCode) {
			// "WX" and "AP" both map to the same unbind-failure string.
			case "WX":
				msg = this.activity
						.getString(ResourceUtil
								.getStringId(ThirdpartyAssetManageActivity.getContext(
                                        activity),
										"union_pay_toast_unbind_fail"));
				break;

			case "AP":
				msg = this.activity
						.getString(ResourceUtil
								.getStringId(ThirdpartyAssetManageActivity.getContext(
                                        activity),
										"union_pay_toast_unbind_fail"));
				break;
				
			case "0A":
				msg = this.activity
						.getString(ResourceUtil
								.getStringId(ThirdpartyAssetManageActivity.getContext(
                                        activity),
										"union_pay_toast_close_bank_fail"));
			// Falling through from "0A" only reaches this break, so "0A" keeps the close-bank
			// message.
			default:
				break;
			}
		}
		
		ThirdpartyAssetManageActivity.showToast(ThirdpartyAssetManageActivity
                .getContext(activity),
				msg);
	}

	@Override
    public final void onSuccess(JSONObject json) {
		this.activity.dismissProgress();
		// The constant is compared on the left, so a null bank code takes the else branch.
		if ("0A".equals(ThirdpartyAssetManageActivity.getBankCode(this.activity))) {
            ThirdpartyAssetManageActivity.showToast(ThirdpartyAssetManageActivity
                    .getContext(this.activity), ThirdpartyAssetManageActivity
                    .getContext(this.activity).getString(
							ResourceUtil.getStringId(ThirdpartyAssetManageActivity.getContext(
                                    activity),
									"union_pay_toast_close_bank_success")));
			Intent copyToAssets = new Intent(ThirdpartyAssetManageActivity
                    .getContext(this.activity), NotSignedActivity.class);
            copyToAssets.putExtra("idValue", ThirdpartyAssetManageActivity.getIdValue(this.activity));
            copyToAssets.putExtra(
					"bankCode",
					"0A");
			// With both flags set, a NotSignedActivity already in the task has the activities
			// above it cleared and receives this intent, instead of a new instance being stacked.
			copyToAssets.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			copyToAssets.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ThirdpartyAssetManageActivity.getContext(this.activity).startActivity(copyToAssets);
			this.activity.finish();
		} else {
			Intent unBindSucessReturnIntent = new Intent(ThirdpartyAssetManageActivity
                    .getContext(this.activity), AssetsManageActivity.class);
			unBindSucessReturnIntent.putExtra("status", "0");// 解绑成功之后返回一个值标记。
            unBindSucessReturnIntent.putExtra("bankCode", ThirdpartyAssetManageActivity.getBankCode(this.activity));
			// setResult launches nothing: the activity that started this screen for a result
			// receives code 7 and these extras, and the intent's target class is ignored.
			this.activity.setResult(7, unBindSucessReturnIntent);
			this.activity.finish();
		}
	}
}
