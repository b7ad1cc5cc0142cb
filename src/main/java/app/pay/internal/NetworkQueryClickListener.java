/*
 * On click, checks connectivity and then posts a unified-page query whose reply goes to
 * QueryResultCallback, which opens the resulting page. With no network it shows the error_network
 * string and sends nothing. The activity field is package-visible because QueryResultCallback
 * reads it through this listener.
 */
package app.pay.internal;

import android.content.Context;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public final class NetworkQueryClickListener implements View.OnClickListener {
   final MiguMoneyManageActivity activity;

   public NetworkQueryClickListener(MiguMoneyManageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if (!CommonUtils.hasNetwork(MiguMoneyManageActivity.getContext(this.activity))) {
         MiguMoneyManageActivity.showMessage(MiguMoneyManageActivity.getContext(this.activity), this.activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(this.activity), "error_network")));
      } else {
         // Progress is shown before the post; QueryResultCallback hides it on either outcome.
         this.activity.showProgress(false);
         // A fresh transaction code is generated for each click and goes into the request body.
         String tsn = PayHelper.generateTransactionCode();
         String pageType = "7";
         String UID = MiguMoneyManageActivity.getUserId(this.activity);
         Context context = MiguMoneyManageActivity.getContext(this.activity);
         String TRANSACTION_QUERYTP_QUERYUNIONPAGEURL = "/query/unifiedPage.do";
         String tag = MiguMoneyManageActivity.getTag(this.activity);
         String TRANSACTION_RSA_KEY = "50001";
         QueryResultCallback resultCallback = new QueryResultCallback(this);
         String requestJson = PayRequestBuilder2.buildUnionPageRequest(UID, pageType, tsn);
         (new PayRequestBuilder2(context, tag, TRANSACTION_RSA_KEY)).postToServer(TRANSACTION_QUERYTP_QUERYUNIONPAGEURL, requestJson, resultCallback);
      }
   }
}
