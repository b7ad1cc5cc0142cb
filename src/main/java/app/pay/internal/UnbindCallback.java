package app.pay.internal;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

/**
 * The asset screen's answer to the agreement query (20010) of a third-party way (Alipay "AP",
 * WeChat "WX", the bank "0A"): on success it opens the management page of that agreement with
 * its contractNo, where the user can unbind it.
 */
public final class UnbindCallback implements PayRequestBuilder2.PayCallback2 {
    private AssetsManageActivity activity;
    private String bankCode;

    public UnbindCallback(AssetsManageActivity activity, String bankCode) {
        this.activity = activity;
        this.bankCode = bankCode;
    }

    @Override
    public final void onFailure(String code, String message) {
        activity.dismissProgress();
        AssetsManageActivity.showToast(AssetsManageActivity.getContext(activity), message);
    }

    @Override
    public final void onSuccess(JSONObject json) {
        activity.dismissProgress();
        if (json == null) {
            AssetsManageActivity.showToast(AssetsManageActivity.getContext(activity),
                    activity.getString(ResourceUtil.getStringId(AssetsManageActivity.getContext(activity),
                            "error_network")));
            return;
        }
        AssetsManageActivity.openThirdpartyManage(activity, bankCode, json.optString("contractNo"));
    }
}
