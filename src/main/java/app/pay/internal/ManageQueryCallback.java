/*
 * Receives the reply to the unified-page query that ManageWebClickListener posts, and reaches the
 * activity through that listener's package-private field. Both outcomes dismiss the loading that
 * the click started. Success forwards the returned pageAddress, which is empty when missing, to
 * MiguManageWebActivity under the key appSignature, with pageType 1.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguManageWebActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

import org.json.JSONObject;

final class ManageQueryCallback implements PayRequestBuilder2.PayCallback2 {

    private ManageWebClickListener parent;

    ManageQueryCallback(ManageWebClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onFailure(String returnCode, String returnMsg)
    {
        parent.activity.dismissLoading();
        MiguMoneyManageActivity.showMessage(MiguMoneyManageActivity.getContext(parent.activity), returnMsg);
    }

    @Override
    public void onSuccess(JSONObject jsonObj)
    {
        parent.activity.dismissLoading();

        String result = jsonObj.optString("pageAddress");
        Intent intent = new Intent(MiguMoneyManageActivity.getContext(parent.activity), MiguManageWebActivity.class);

        intent.putExtra("pageType", "1");
        intent.putExtra("appSignature", result);
        MiguMoneyManageActivity.getContext(parent.activity).startActivity(intent);
    }
}
