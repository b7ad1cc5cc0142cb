/*
 * Receives the unified-page query reply for NetworkQueryClickListener. Both outcomes hide the
 * progress it showed, failure shows the message, and success opens the web activity with page type
 * 7.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguManageWebActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

import org.json.JSONObject;

final class QueryResultCallback implements PayRequestBuilder2.PayCallback2 {
   private NetworkQueryClickListener owner;

   QueryResultCallback(NetworkQueryClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(String code, String message) {
      this.owner.activity.hideProgress();
      MiguMoneyManageActivity.showMessage(MiguMoneyManageActivity.getContext(this.owner.activity), message);
   }

   @Override
   public final void onSuccess(JSONObject result) {
      this.owner.activity.hideProgress();
      String pageAddress = result.optString("pageAddress");
      Intent intent = new Intent(MiguMoneyManageActivity.getContext(this.owner.activity), MiguManageWebActivity.class);
      intent.putExtra("pageType", "7");
      // The pageAddress from the reply travels under the appSignature key, the same key the page
      // type 6 entry uses for the signature; a missing field gives an empty string.
      intent.putExtra("appSignature", pageAddress);
      MiguMoneyManageActivity.getContext(this.owner.activity).startActivity(intent);
   }
}
