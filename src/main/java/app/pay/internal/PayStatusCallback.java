/*
 * Handles the payment-status query reply and maps its status. "0" reports success and "1" reports
 * S009. "2" resumes payment: AP goes to signature pay, and WX resumes when appSignature is present
 * and otherwise counts as success. Progress is dismissed first on every path.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.util.LogUtil;
import com.obletec.bplusc.util.StringUtils;

import org.json.JSONObject;

/**
 * 支付状态查询结果的回调
 */
final class PayStatusCallback implements PayMessage.ResultCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    private String channelCode;//支付渠道

    /**
     * 创建一个新的实例 PayStatusCallback.
     */
    PayStatusCallback(MiguPayApiImpl migpayApiImpl, String channelCode) {
        this.manager = migpayApiImpl;
        this.channelCode = channelCode;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg, channelCode,
                "", MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject returnObj) {
        manager.progressHelper.dismiss();
        if (returnObj == null) {
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~", null,
                    null, MiguPayApiImpl.TAG);
        } else {
            LogUtil.debug("服务器返回收银台信息" + returnObj);
            String status = returnObj.optString("status");
            String wxSignature;
            String statusInfo = returnObj.optString("statusInfo");
            // An empty or missing status returns after progress is dismissed, with no result
            // reported at all.
            if (StringUtils.isEmpty(status)) {
                return;
            }
            // A status outside "0", "1" and "2", such as "3", matches no case and reports nothing.
            switch (status) {
                case "0":
                    PayHelper.handlePayCallback(manager.context, null, "0000", "支付成功",
                            channelCode, "", MiguPayApiImpl.TAG);
                    break;
                // Status "2" on a channel other than AP or WX also reports nothing.
                case "2":
                    if ("AP".equals(channelCode)) {
                        MiguPayApiImpl.payWithSignature(manager, returnObj);
                    } else if ("WX".equals(channelCode)) {
                        wxSignature = returnObj.optString("appSignature");
                        if (!TextUtils.isEmpty(wxSignature)) {
                            MiguPayApiImpl.startWeChatPay(manager, returnObj);
                        } else {
                            // WX with status "2" but no appSignature is reported as "0000" payment
                            // success.
                            PayHelper.handlePayCallback(manager.context, null, "0000", "支付成功",
                                    channelCode, "", MiguPayApiImpl.TAG);
                        }
                    }
                    break;
                case "1":
                    PayHelper.handlePayCallback(manager.context, null, "S009", statusInfo,
                            channelCode, "", MiguPayApiImpl.TAG);
                    break;

            }
        }
    }


}
