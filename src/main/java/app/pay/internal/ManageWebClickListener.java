/*
 * Starts the unified-page query when its view is clicked on the manage screen. Without network it
 * only shows an error message. Otherwise it shows loading, builds a body from the identity value,
 * page type 1 and a fresh transaction code, and posts it to /query/unifiedPage.do, leaving
 * ManageQueryCallback to dismiss the loading.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public final class ManageWebClickListener implements View.OnClickListener {

    /**
     * Package-private so ManageQueryCallback can reach the activity through this listener.
     */
    final MiguMoneyManageActivity activity;

    public ManageWebClickListener(MiguMoneyManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (!CommonUtils.hasNetwork(MiguMoneyManageActivity.getContext(activity)))
        {
            MiguMoneyManageActivity.showMessage(MiguMoneyManageActivity.getContext(activity), activity.getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(activity), "error_network")));
            return;
        }

        activity.showLoading(false);
        String transactionCode = PayHelper.generateTransactionCode();
        String requestBody = PayRequestBuilder2.buildUnionPageRequest(MiguMoneyManageActivity.getIdValue(activity), "1", transactionCode);

        new PayRequestBuilder2(MiguMoneyManageActivity.getContext(activity), MiguMoneyManageActivity.getMerchantId(activity), "50001")
                .postToServer("/query/unifiedPage.do", requestBody, new ManageQueryCallback(this));
    }
}
