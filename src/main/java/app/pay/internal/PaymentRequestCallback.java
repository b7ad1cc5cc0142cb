/*
 * Serves as the confirm handler of a payment dialog and also as the result callback of the request
 * it sends. Confirming sets the loading flag and shows the loading dialog. It then builds a
 * frozen-pay request from the stored order fields through PayRequestSender and submits it with
 * this object as the callback, so fail or succeed runs next.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 支付请求发送回调：
 * 1.提交支付请求
 * 2.处理支付结果
 */
public final class PaymentRequestCallback implements DialogHelper.DialogCallback, PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;

    private int payType;
    private String orderNo;
    private String amount;
    private String payerId;
    private int payMode;
    private String subject;

    public PaymentRequestCallback(UnionPayCashierActivity activity,
                                  int payType, String orderNo, String amount, String payerId,
                                  int payMode, String subject) {
        this.activity = activity;
        this.payType = payType;
        this.orderNo = orderNo;
        this.amount = amount;
        this.payerId = payerId;
        this.payMode = payMode;
        this.subject = subject;
    }

    @Override
    public void onConfirm() {
        UnionPayCashierActivity.setLoading(activity, true);
        activity.showLoadingDialog(true);
        PayRequestSender sender = new PayRequestSender(UnionPayCashierActivity.getContext(activity), UnionPayCashierActivity.getTag());
        // The built request text is returned, logged and then submitted, so the log shows exactly
        // what is sent.
        String finalRequest = sender.sendFrozenPayRequest(payType, orderNo, amount, payerId, payMode, "1");
        LogUtil.debug(UnionPayCashierActivity.getTag(), "支付请求发送信息为" + finalRequest);
        sender.submitPaymentRequest(finalRequest, this);

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void fail(String returnCode, String msg) {
        // On failure, loading is cleared before the pay state, and the error goes to
        // handlePayError with code 14 and the stored subject.
        UnionPayCashierActivity.setLoading(activity, false);

        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayError(activity, orderNo, 14, subject, returnCode, msg);
    }

    @Override
    public void succeed(JSONObject response) {
        // Unlike fail, success does not clear the loading flag here before passing the response
        // on.
        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayResult(activity, response, orderNo, subject);
    }
}
