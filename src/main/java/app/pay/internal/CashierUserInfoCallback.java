/*
 * Receives the result of a pay-info query made for the cashier screen. Both outcomes hide the
 * loading dialog first. An error then shows the given reason as a toast. A success logs the
 * returned JSON and passes it, together with the request key given at construction, to the
 * activity's refreshBalances.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 刷新收银台的用户信息
 * 
 *
 */
public final class CashierUserInfoCallback implements PayInfoQuery.PayInfoCallback {
    private UnionPayCashierActivity activity;
    private String requestKey;

    public CashierUserInfoCallback(UnionPayCashierActivity activity, String requestKey) {
        this.activity = activity;
        this.requestKey = requestKey;
    }

    /**
     * 错误处理 关闭加载框 给出提示
     * 
     */
    @Override
    public final void onError(String reason) {
        UnionPayCashierActivity.hideLoadingDialog(this.activity);
        UnionPayCashierActivity.showToast(UnionPayCashierActivity.getCashierContext(this.activity), reason);
    }

    /**
     * 查询用户信息成功 更新收银台信息
     * 
     */
    @Override
    public final void onSuccess(JSONObject userPayInfo) {
        UnionPayCashierActivity.hideLoadingDialog(this.activity);
        LogUtil.debug(UnionPayCashierActivity.getTag(), "得到用户信息 接收信息为"
                + userPayInfo);
        UnionPayCashierActivity.refreshBalances(this.activity, userPayInfo, this.requestKey);
    }
}
