/*
 * Handles the server reply to a pay request for one channel. Every outcome first dismisses the
 * manager's progress. A failure, a null reply, or a status other than "0" or "2" ends in
 * PayHelper.handlePayCallback with an error code; "0" or "2" hands the reply to the MiguPayApiImpl
 * starter for the channel. Unlike ChannelPayCallbackUp, it has no "UP" branch.
 */
package app.pay.internal;

import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 按支付渠道处理支付结果的回调
 */
final class ChannelPayCallback implements PayMessage.ResultCallback {

    private String channelCode;//支付渠道

    private MiguPayApiImpl manager;//支付流程的入口

    /**
     * 创建一个新的实例 ChannelPayCallback.
     */
    ChannelPayCallback(MiguPayApiImpl migpayApiImpl, String channelCode) {
        this.manager = migpayApiImpl;
        this.channelCode = channelCode;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        // A transport failure forwards the server's own code and message and tags them with the
        // channel.
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg, channelCode,
                null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject desObject) {
        manager.progressHelper.dismiss();
        if (desObject == null) {
            // A null reply is reported as S003 with no channel code, unlike the failure path,
            // which passes channelCode.
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~", null,
                    null, MiguPayApiImpl.TAG);
        } else {
            LogUtil.debug("服务器返回收银台信息" + desObject);
            // A missing status reads as "", which is neither "0" nor "2", so it is reported as
            // S009.
            String status = desObject.optString("status");
            String statusInfo = desObject.optString("statusInfo");
            //当错误码为0和2的时候在进行下面的逻辑
            if ("0".equals(status) || "2".equals(status)) {
                // Only AP, WX and MO are dispatched (MiguPayApiImpl starts the channel). Any other
                // channel gets no callback here.
                if ("AP".equals(channelCode)) {
                    MiguPayApiImpl.payWithSignature(manager, desObject);
                } else if ("WX".equals(channelCode)) {
                    MiguPayApiImpl.startWeChatPay(manager, desObject);
                } else if ("MO".equals(channelCode)) {
                    MiguPayApiImpl.startMocamPay(manager, desObject);
                }
            } else {
                // For example, status "1" with statusInfo "x" reports S009 with message "x", the
                // channel code and an empty string.
                PayHelper.handlePayCallback(manager.context, null, "S009", statusInfo,
                        channelCode, "", MiguPayApiImpl.TAG);

            }

        }
    }


}
