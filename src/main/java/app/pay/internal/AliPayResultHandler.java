/*
 * Turns the raw Alipay result string sent by AliPayTask into the result JSON and delivers it. The
 * status is read through PayResult and sorted into one of three outcomes: success, user cancel or
 * failure. Each outcome builds a JSON object from AppConfig values and passes it either to the
 * helper's payCallback or to PayResultLauncher. A cancel with launchCashier set is the exception:
 * it reopens the cashier activity instead.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理支付宝异步回调的handler
 */
final class AliPayResultHandler extends Handler {
    /**
     * The helper supplies the context, the callback and the launchCashier and usePopup flags that
     * are read on every result.
     */
    private AliPayHelper helper;

    AliPayResultHandler(AliPayHelper aliPayHelper) {
        helper = aliPayHelper;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Only what 1 is handled, which is the value AliPayTask sets; msg.obj must then be the
            // result String, or the cast below throws.
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                LogUtil.debug("AliPay", "alipay result = " + msg.obj);
                String resultStatus = payResult.resultStatus;

                // TextUtils.equals accepts null, so a missing resultStatus falls through to the
                // failure branch instead of throwing.
                if (TextUtils.equals(resultStatus, "9000")) {
                    JSONObject payResultMsgJO = new JSONObject();
                    // If any put throws, the error is only logged and the partly filled object is
                    // still delivered below.
                    try {
                        payResultMsgJO.put("bankCode", "AP");
                        payResultMsgJO.put("originId", AppConfig.getInstance().companyId);
                        payResultMsgJO.put("totalPrice", AppConfig.getInstance().totalPrice);
                        payResultMsgJO.put("statusCode", resultStatus);
                        // On success returnCode is 0000, while statusCode keeps the raw Alipay
                        // value, so receivers can read either one.
                        payResultMsgJO.put("returnCode", "0000");
                        payResultMsgJO.put("returnMsg", "支付成功");
                        payResultMsgJO.put("transactionCode", AppConfig.getInstance().transactionCode);
                    } catch (JSONException e) {
                        LogUtil.error("AliPay", e.getLocalizedMessage(), e);
                    }

                    // With a callback registered, the callback gets the result and, when the
                    // context is a BaseActivity, every activity is finished. Otherwise
                    // PayResultLauncher delivers it.
                    if (helper.payCallback != null) {
                        helper.payCallback.payCallback(payResultMsgJO);
                        if (helper.context instanceof BaseActivity) {
                            BaseActivity.finishAll();
                        }
                    } else {
                        PayResultLauncher.getInstance().sendPayResult(helper.context, payResultMsgJO);
                    }

                } else {
                    // 6001 为用户取消，其他状态值则为支付失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        // With launchCashier set, which only the two-argument constructor does, a
                        // cancel produces no result JSON and the user is sent back to the cashier
                        // to choose again.
                        if (helper.launchCashier) {
                            // usePopup selects the popup cashier over the full-screen one; it is a
                            // public field, so it must be set before the result arrives.
                            Intent intent = new Intent(helper.context, helper.usePopup ? UnionPayPopupCashierActivity.class : UnionPayCashierActivity.class);
                            intent.putExtra("bankCode", "AP");
                            intent.putExtra("returnCode", "S001");
                            intent.putExtra("statusCode", resultStatus);
                            // CLEAR_TOP together with SINGLE_TOP reuses a cashier already in the
                            // task: activities above it are finished, and it receives the intent
                            // in onNewIntent instead of being created again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            helper.context.startActivity(intent);
                        } else {
                            JSONObject payResultMsgJO = new JSONObject();
                            try {
                                payResultMsgJO.put("bankCode", "AP");
                                payResultMsgJO.put("originId", AppConfig.getInstance().companyId);
                                payResultMsgJO.put("totalPrice", AppConfig.getInstance().totalPrice);
                                payResultMsgJO.put("statusCode", resultStatus);
                                // Without the cashier, a cancel is reported as returnCode S001,
                                // the same code that is put in the cashier intent.
                                payResultMsgJO.put("returnCode", "S001");
                                payResultMsgJO.put("returnMsg", "用户中途取消");
                                payResultMsgJO.put("transactionCode", AppConfig.getInstance().transactionCode);
                            } catch (JSONException e) {
                                LogUtil.error("AliPay", e.getLocalizedMessage(), e);
                            }

                            if (helper.payCallback != null) {
                                helper.payCallback.payCallback(payResultMsgJO);
                                if (helper.context instanceof BaseActivity) {
                                    BaseActivity.finishAll();
                                }
                            } else {
                                PayResultLauncher.getInstance().sendPayResult(helper.context,
                                        payResultMsgJO);
                            }
                        }
                    } else {
                        // Any status other than 9000 and 6001, including null, is reported as
                        // returnCode S009 with the order-failed message.
                        JSONObject payResultMsgJO = new JSONObject();
                        try {
                            payResultMsgJO.put("bankCode", "AP");
                            payResultMsgJO.put("originId", AppConfig.getInstance().companyId);
                            payResultMsgJO.put("totalPrice", AppConfig.getInstance().totalPrice);
                            payResultMsgJO.put("statusCode", resultStatus);
                            payResultMsgJO.put("returnCode", "S009");
                            payResultMsgJO.put("returnMsg", "订单处理失败");
                            payResultMsgJO.put("transactionCode", AppConfig.getInstance().transactionCode);
                        } catch (JSONException e) {
                            LogUtil.error("AliPay", e.getLocalizedMessage(), e);
                        }

                        if (helper.payCallback != null) {
                            helper.payCallback.payCallback(payResultMsgJO);
                            if (helper.context instanceof BaseActivity) {
                                BaseActivity.finishAll();
                            }
                        } else {
                            PayResultLauncher.getInstance().sendPayResult(helper.context,
                                    payResultMsgJO);
                        }
                    }

                }
            }
            break;
            default:
                break;
        }
    }

}
