/*
 * Receives the cashier policy request result for a CashierPageView: a failure is forwarded to the
 * view's init listener and logged, while a success is logged and its JSON handed to
 * dealPolicyData.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.customview.view.CashierPageView;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class CashierPolicyCallback
        implements PayRequestBuilder2.PayCallback2 {

    private CashierPageView cashierView;

    public CashierPolicyCallback(CashierPageView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public final void onFailure(final String errorCode, final String msg) {
        // 获取收银台策略失败的情况下，进行回调通知
        cashierView.mInitCashierPageViewListener.initCashierPageViewFail(errorCode, msg);
        LogUtil.error("CashierPageView", "获取收银台策略失败：" + errorCode);
    }

    @Override
    public final void onSuccess(final JSONObject obj) {
        LogUtil.debug("服务器返回收银台信息" + obj);
        // A null success body is only logged; the view gets neither data nor a failure call.
        if (obj != null) {
            cashierView.dealPolicyData(obj);
        }
    }
}
