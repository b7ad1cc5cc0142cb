/*
 * Handles the cashier-info query. A failure dismisses progress and reports the server's code.
 * Success dismisses progress, runs parseRequestJson on the reply, and only then opens the cashier
 * in "pay" mode with the same reply.
 */
package app.pay.internal;

import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 收银台信息查询的回调
 */
final class PayResultCallback3 implements StrategyQuery.StrategyCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    /**
     * 创建一个新的实例 PayResultCallback3.
     */
    PayResultCallback3(MiguPayApiImpl migupayApiImpl) {
        this.manager = migupayApiImpl;
    }

    @Override
    public final void onFailure(String retCode, String retMsg) {
        manager.progressHelper.dismiss();
        PayHelper.handlePayCallback(manager.context, null, retCode, retMsg,
                null, null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void onSuccess(JSONObject proInfo) {
        // There is no null check on this path, so the reply goes as it is to parseRequestJson and
        // openCashier.
        manager.progressHelper.dismiss();
        LogUtil.debug("服务器返回收银台信息" + proInfo);
        //解析服务器返回值
        manager.parseRequestJson(proInfo);
        MiguPayApiImpl.openCashier(manager, proInfo, "pay");
    }

}
