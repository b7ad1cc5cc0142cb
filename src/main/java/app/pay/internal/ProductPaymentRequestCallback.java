/*
 * Acts as both the confirm dialog's callback and the network reply listener. Confirming marks the
 * cashier as paying, shows progress, builds a frozen-pay request from the stored fields and
 * submits it with this object as the listener. The reply comes back to fail or succeed here, which
 * hide progress and forward to the activity, with transactionType in the order-id slot.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 产品支付请求回调
 */
public final class ProductPaymentRequestCallback implements DialogHelper.DialogCallback, PayMessage.ResultCallback {
    private UnionPayPopupCashierActivity activity;
    private int productType;
    private String transactionType;
    private String payChannel;
    private int periods;
    private String payItemType;

    public ProductPaymentRequestCallback(UnionPayPopupCashierActivity activity, int productType,
                                         String transactionType, String payChannel,
                                         int periods, String payItemType) {
        this.activity = activity;
        this.productType = productType;
        this.transactionType = transactionType;
        this.payChannel = payChannel;
        this.periods = periods;
        this.payItemType = payItemType;
    }

    @Override
    public final void onConfirm() {
        // Set before sending; fail clears it again, while succeed leaves it to onPayResult.
        UnionPayPopupCashierActivity.setPaying(activity, true);
        activity.showProgress(true);

        PayRequestSender helper = new PayRequestSender(
                UnionPayPopupCashierActivity.getContext(activity),
                UnionPayPopupCashierActivity.getTag());
        // The merchant argument is always "2" here, unlike PaymentRequestCallback2, which takes
        // merchantCode; the last argument is fixed to "1" in both.
        String requestId = helper.sendFrozenPayRequest(
                productType, transactionType, "2", payChannel, periods, "1");
        LogUtil.debug(UnionPayPopupCashierActivity.getTag(), "支付请求发送信息为" + requestId);
        helper.submitPaymentRequest(requestId, this);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void fail(String errorCode, String errorMsg) {
        UnionPayPopupCashierActivity.setPaying(activity, false);
        UnionPayPopupCashierActivity.hideProgress(activity);
        UnionPayPopupCashierActivity.handlePayError(activity, transactionType, 14, payItemType, errorCode, errorMsg);
    }

    @Override
    public final void succeed(JSONObject data) {
        UnionPayPopupCashierActivity.hideProgress(activity);
        UnionPayPopupCashierActivity.onPayResult(activity, data, transactionType, payItemType);
    }
}
