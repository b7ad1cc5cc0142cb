/*
 * Receives the user-info reply for one pay type. Both outcomes hide progress first. An error shows
 * the reason as a toast, and a success logs the data and hands it, with the pay type, to
 * applyBusiData.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 用户信息回调
 */
public final class UserInfoCallback implements PayInfoQuery.PayInfoCallback {
    private UnionPayPopupCashierActivity activity;
    /**
     * Fixed per query and passed on unchanged to applyBusiData.
     */
    private String payType;

    public UserInfoCallback(UnionPayPopupCashierActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public final void onError(String reason) {
        UnionPayPopupCashierActivity.hideProgress(activity);
        UnionPayPopupCashierActivity.showToast(UnionPayPopupCashierActivity.getContext(activity), reason);
    }

    @Override
    public final void onSuccess(JSONObject data) {
        UnionPayPopupCashierActivity.hideProgress(activity);
        LogUtil.debug(UnionPayPopupCashierActivity.getTag(), "得到用户信息 接收信息为" + data);
        UnionPayPopupCashierActivity.applyBusiData(activity, data, payType);
    }
}
