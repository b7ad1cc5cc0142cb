/*
 * Handles the reply to the user-contract query for one channel. A failure or a null reply
 * dismisses progress and reports an error. A non-null reply goes to handleSpecialPay with the
 * channel, and this path does not dismiss progress.
 */
package app.pay.internal;

import org.json.JSONObject;

/**
 * 用于查询用户签约信息调用的回调
 */
final class ContractCallback implements PayMessage.ResultCallback {

    private String channelCode;//支付渠道

    private MiguPayApiImpl manager;//支付流程的入口

    /**
     * 创建一个新的实例 ContractCallback.
     */
    ContractCallback(MiguPayApiImpl migpayApiImpl, String channelCode) {
        this.manager = migpayApiImpl;
        this.channelCode = channelCode;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        // The failure path reports with no channel code, although one is stored.
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg, null, null,
                MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject returnObj) {
        if (returnObj == null) {
            manager.progressHelper.dismiss();
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~", null,
                    null, MiguPayApiImpl.TAG);
        } else {
            // The reply is passed on whatever its status; no status field is checked here.
            MiguPayApiImpl.handleSpecialPay(manager, returnObj, channelCode);
        }
    }


}
