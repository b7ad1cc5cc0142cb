package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.wallet.openpay.MocamOpenPayManager;

import org.json.JSONObject;

/**
 * The cashier's answer of a payment request (20002), by the way it was made (payMode): status
 * "0" is paid, "1" failed, "2" waits for the user in the channel's own app or page (Alipay,
 * WeChat, the bank's web page, CMPay's wallet), which the answer's appSignature opens; the
 * wallet's answer comes to MocamPayResultListener.
 */
public final class CashierOrderCallback implements PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;
    private String payMode;
    private String bankCode;

    public CashierOrderCallback(UnionPayCashierActivity activity, String payMode, String bankCode) {
        this.activity = activity;
        this.payMode = payMode;
        this.bankCode = bankCode;
    }

    @Override
    public final void fail(String resultCode, String failMsg) {
        UnionPayCashierActivity.resetProcessing(activity);
        UnionPayCashierActivity.hideLoadingDialog(activity);
        UnionPayCashierActivity.sendPayResultFor(activity, resultCode, failMsg, bankCode, null);
    }

    @Override
    public final void succeed(JSONObject data) {
        UnionPayCashierActivity.hideLoadingDialog(activity);
        LogUtil.debug(UnionPayCashierActivity.getTag(), "支付请求服务器返回收银台信息" + data);
        if (data == null) {
            UnionPayCashierActivity.resetProcessing(activity);
            UnionPayCashierActivity.sendPayResultFor(activity, "S003", "服务器异常，请稍后重试~", bankCode, null);
            return;
        }
        String status = data.optString("status");
        String msg = data.optString("statusInfo");
        if (TextUtils.isEmpty(status)) {
            LogUtil.error(UnionPayCashierActivity.getTag(), "return status is empty");
            UnionPayCashierActivity.resetProcessing(activity);
            return;
        }
        if ("holdpay".equals(payMode)) {
            if ("0".equals(status)) {
                UnionPayCashierActivity.sendPayResultFor(activity, "0000", "支付成功", bankCode, null);
            } else if ("1".equals(status)) {
                UnionPayCashierActivity.sendPayResultFor(activity, "S009", msg, bankCode, null);
            } else if ("2".equals(status)) {
                if ("AP".equals(bankCode)) {
                    UnionPayCashierActivity.launchSignature(activity, data);
                } else if (!TextUtils.isEmpty(data.optString("appSignature"))) {
                    UnionPayCashierActivity.startSignSdk(activity, data);
                } else {
                    UnionPayCashierActivity.sendPayResultFor(activity, "0000", "支付成功", bankCode, null);
                }
            }
        } else if (!"0".equals(status) && !"2".equals(status)) {
            UnionPayCashierActivity.sendPayResultFor(activity, "S009", msg, bankCode, null);
        } else if ("migumoney".equals(payMode) || "creditpay".equals(payMode)) {
            UnionPayCashierActivity.sendPayResultFor(activity, "0000", "支付成功", bankCode, null);
        } else if ("bankpay".equals(payMode)) {
            UnionPayCashierActivity.openUnionPayWeb(activity, data, bankCode);
        } else if ("wechatpay".equals(payMode)) {
            UnionPayCashierActivity.startSignSdk(activity, data);
        } else if ("alipay".equals(payMode)) {
            UnionPayCashierActivity.launchSignature(activity, data);
        } else if ("cmpay".equals(payMode)) {
            String appSignature = data.optString("appSignature");
            if (TextUtils.isEmpty(appSignature)) {
                UnionPayCashierActivity.resetProcessing(activity);
                return;
            }
            MocamOpenPayManager.getInstance().setMocamOpenPayListener(new MocamPayResultListener(activity));
            MocamOpenPayManager.getInstance().pay(activity, appSignature, "MIGU_ACCOUNT");
        }
    }
}
