/*
 * Acts as the confirm handler and the result callback for a second payment submission. Confirming
 * sets loading, shows the loading dialog, builds a frozen-pay request and submits it with this
 * object as the callback. The fail and succeed handling mirrors the first payment request, with
 * code 14 and the subject passed on errors.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 二次支付提交回调
 */
public final class SecondPaymentCallback implements DialogHelper.DialogCallback, PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;

    private int payType;
    private String orderNo;
    private String amount;
    private int payMode;
    private String subject;

    public SecondPaymentCallback(UnionPayCashierActivity activity,
                                 int payType, String orderNo, String amount,
                                 int payMode, String subject) {
        this.activity = activity;
        this.payType = payType;
        this.orderNo = orderNo;
        this.amount = amount;
        this.payMode = payMode;
        this.subject = subject;
    }

    @Override
    public void onConfirm() {
        UnionPayCashierActivity.setLoading(activity, true);
        activity.showLoadingDialog(true);
        PayRequestSender sender = new PayRequestSender(UnionPayCashierActivity.getContext(activity), UnionPayCashierActivity.getTag());
        // Here the third argument is the fixed value "2" and the amount follows it, where the
        // first-payment request passes the amount and then a payer id.
        String finalRequest = sender.sendFrozenPayRequest(payType, orderNo, "2", amount, payMode, "1");
        LogUtil.debug(UnionPayCashierActivity.getTag(), "支付请求发送信息为" + finalRequest);
        sender.submitPaymentRequest(finalRequest, this);

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void fail(String returnCode, String msg) {
        UnionPayCashierActivity.setLoading(activity, false);

        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayError(activity, orderNo, 14, subject, returnCode, msg);
    }

    @Override
    public void succeed(JSONObject response) {
        // Success passes the response on without clearing the loading flag here.
        UnionPayCashierActivity.clearPayState(activity);
        UnionPayCashierActivity.handlePayResult(activity, response, orderNo, subject);
    }
}
