/*
 * Receives the pay-info query result for the free-pay management screen. Both outcomes hide
 * progress, errors show the message, and success logs the JSON and passes it to handlePayInfo.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class SafeManageResultCallback implements PayInfoQuery.PayInfoCallback {
   private MiguMoneySafeManageActivity activity;

   public SafeManageResultCallback(MiguMoneySafeManageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError(String message) {
      MiguMoneySafeManageActivity.hideProgress(this.activity);
      MiguMoneySafeManageActivity.showMessage(MiguMoneySafeManageActivity.getContext(this.activity), message);
   }

   @Override
   public final void onSuccess(JSONObject result) {
      MiguMoneySafeManageActivity.hideProgress(this.activity);
      LogUtil.debug("\u670d\u52a1\u5668\u8fd4\u56de\u6536\u94f6\u53f0\u4fe1\u606f" + result);
      // Progress is hidden before handlePayInfo runs, so that step starts with the indicator
      // already gone.
      MiguMoneySafeManageActivity.handlePayInfo(this.activity, result);
   }
}
