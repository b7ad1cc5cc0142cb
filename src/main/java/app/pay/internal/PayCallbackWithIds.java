/*
 * Handles the reply that comes before the cashier opens. It keeps the order id and channel from
 * construction, and on a non-null reply passes them with the reply to openCashierActivity.
 * Progress is dismissed here only on the failure and null paths; on success it is left showing.
 */
package app.pay.internal;

import org.json.JSONObject;

/**
 * 支付结果回调，携带订单号和支付渠道
 */
final class PayCallbackWithIds implements PayMessage.ResultCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    private String orderId;//订单号

    private String channel;//支付渠道

    /**
     * 创建一个新的实例 PayCallbackWithIds.
     */
    PayCallbackWithIds(MiguPayApiImpl migpayApiImpl,
                       String orderId, String channelCode) {
        this.manager = migpayApiImpl;
        this.orderId = orderId;
        this.channel = channelCode;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        // A failure is reported without the stored order id or channel.
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg,
                null, null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject desObject) {
        if (desObject == null) {
            manager.progressHelper.dismiss();
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~",
                    null, null, MiguPayApiImpl.TAG);
        } else {//获取收银台信息
            manager.openCashierActivity(desObject, orderId, channel);
        }
    }


}
