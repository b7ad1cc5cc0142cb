/*
 * Handles the reply that opens a transaction for the old-password screen. Success stores the
 * transaction code and private key on the activity, then submits the pay password for intentFrom 4
 * or 5 or calls goNext otherwise. Failure shows the message, hides progress and clears the grid.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;

import org.json.JSONObject;

public final class OldPwdTransactionCallback implements PayRequestBuilder2.PayCallback2{

	private MiguMoneyOldPwdActivity activity;
	
	public OldPwdTransactionCallback(MiguMoneyOldPwdActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onFailure(String code, String message) {
		 MiguMoneyOldPwdActivity.showMessage(MiguMoneyOldPwdActivity.getContext(this.activity), message);
		 this.activity.hideProgress();
		 MiguMoneyOldPwdActivity.getPasswordView(this.activity).clearPassword();
		
	}

	@Override
	public final void onSuccess(JSONObject result) {
		 // optString gives an empty string for a missing key, never null.
		 MiguMoneyOldPwdActivity.setTransactionCode(this.activity, result.optString("transactionCode"));
		 MiguMoneyOldPwdActivity.setPrivateKey(this.activity, result.optString("privateKey"));
		 if (4 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity) || 5 == MiguMoneyOldPwdActivity.getIntentFrom(this.activity)) {
			 MiguMoneyOldPwdActivity.proceedWithPassword(this.activity, MiguMoneyOldPwdActivity.getPayPassword(this.activity));
		
        } else {
        	 MiguMoneyOldPwdActivity.goNext(this.activity);
        }
		
	}

}
