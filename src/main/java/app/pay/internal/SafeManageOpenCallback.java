/*
 * Handles the transaction reply before a free-pay switch change. Success stores the transaction
 * code and private key, then enables or disables free pay according to the flag given at
 * construction. Failure hides progress and shows the message.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import org.json.JSONObject;

public final class SafeManageOpenCallback implements PayRequestBuilder2.PayCallback2 {
   private MiguMoneySafeManageActivity activity;
   /**
    * true sends success to enableFreePay, false to disableFreePay.
    */
   private boolean open;

   public SafeManageOpenCallback(MiguMoneySafeManageActivity activity, boolean open) {
      this.activity = activity;
      this.open = open;
   }

   @Override
   public final void onFailure(String code, String message) {
      MiguMoneySafeManageActivity.hideProgress(this.activity);
      MiguMoneySafeManageActivity.showMessage(MiguMoneySafeManageActivity.getContext(this.activity), message);
   }

   @Override
   public final void onSuccess(JSONObject result) {
      MiguMoneySafeManageActivity.setTransactionCode(this.activity, result.optString("transactionCode"));
      MiguMoneySafeManageActivity.setPrivateKey(this.activity, result.optString("privateKey"));
      if(this.open) {
    	  MiguMoneySafeManageActivity.enableFreePay(this.activity);
      } else {
    	  MiguMoneySafeManageActivity.disableFreePay(this.activity);
      }

   }
}
