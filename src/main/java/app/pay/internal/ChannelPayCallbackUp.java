/*
 * Same flow as ChannelPayCallback for one channel's pay reply, with "UP" added to the channels it
 * can start. Progress is dismissed first on every path. A failure forwards the server's code, a
 * null reply gives S003 without a channel, and any status other than "0" or "2" gives S009 with
 * statusInfo.
 */
package app.pay.internal;

import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 公用的支付结果回调
 */
final class ChannelPayCallbackUp implements PayMessage.ResultCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    private String channelCode;//支付渠道

    /**
     * 创建一个新的实例 ChannelPayCallbackUp.
     */
    ChannelPayCallbackUp(MiguPayApiImpl migpayApiImpl, String channelCode) {
        this.manager = migpayApiImpl;
        this.channelCode = channelCode;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        // The failure path keeps the channel code, so the result can be tied to the channel that
        // was tried.
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg, channelCode,
                null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject returnObj) {
        manager.progressHelper.dismiss();
        if (returnObj == null) {
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~", null,
                    null, MiguPayApiImpl.TAG);
        } else {
            LogUtil.debug("服务器返回收银台信息" + returnObj);
            // Missing fields read as "", so a reply without status is reported as S009 with an
            // empty message.
            String status = returnObj.optString("status");
            String statusInfo = returnObj.optString("statusInfo");
            //当错误码为0和2的时候在进行下面的逻辑
            if ("0".equals(status) || "2".equals(status)) {
                // This dispatches AP, WX, MO and UP (MiguPayApiImpl starts the channel). Any other
                // channel gets no callback.
                if ("AP".equals(channelCode)) {
                    MiguPayApiImpl.payWithSignature(manager, returnObj);
                } else if ("WX".equals(channelCode)) {
                    MiguPayApiImpl.startWeChatPay(manager, returnObj);
                } else if ("MO".equals(channelCode)) {
                    MiguPayApiImpl.startMocamPay(manager, returnObj);
                } else if ("UP".equals(channelCode)) {
                    // Of the two channel-pay callbacks, only this one reaches startUnionPay.
                    MiguPayApiImpl.startUnionPay(manager, returnObj);
                }
            } else {
                // For example, status "1" reports S009 together with the server's statusInfo text.
                PayHelper.handlePayCallback(manager.context, null, "S009", statusInfo,
                        channelCode, "", MiguPayApiImpl.TAG);

            }

        }
    }


}
