/*
 * Handles the user-info query. Progress is dismissed first on every path. A failure or a null
 * reply reports an error, and any other reply goes to returnFreePayState.
 */
package app.pay.internal;

import org.json.JSONObject;

/**
 * 用户信息查询的回调
 */
final class QueryCallback implements PayMessage.ResultCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    /**
     * 创建一个新的实例 QueryCallback.
     */
    QueryCallback(MiguPayApiImpl migpayApiImpl) {
        this.manager = migpayApiImpl;
    }

    @Override
    public final void fail(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg, null, null,
                MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject returnObj) {
        manager.progressHelper.dismiss();
        if (returnObj == null) {
            PayHelper.handlePayCallback(manager.context, null, "S003", "服务器异常，请稍后重试~", null,
                    null, MiguPayApiImpl.TAG);
        } else {
            // The reply is forwarded as it is; no status is checked here.
            MiguPayApiImpl.returnFreePayState(manager, returnObj);
        }
    }


}
