/*
 * Handles the order reply. A failure or null data dismisses progress and reports through
 * handlePayCallback, while data goes on to the cashier with the payCode and payType captured at
 * construction.
 */
package app.pay.internal;

import org.json.JSONObject;

final class PayOrderCallback implements PayMessage.ResultCallback {
    private MiguPayApiImpl owner;
    private String payCode;
    private String payType;

    PayOrderCallback(MiguPayApiImpl owner, String payCode, String payType) {
        this.owner = owner;
        this.payCode = payCode;
        this.payType = payType;
    }

    @Override
    public final void fail(String status, String msg) {
        owner.progressHelper.dismiss();
        PayHelper.handlePayCallback(owner.context, null, status, msg, null, null, MiguPayApiImpl.TAG);
    }

    @Override
    public final void succeed(JSONObject data) {
        if (data == null) {
            owner.progressHelper.dismiss();
            PayHelper
                    .handlePayCallback(owner.context, null, "S003", "服务器异常，请稍后重试~", null, null,
                                       MiguPayApiImpl.TAG);
        } else {
            // Progress is not dismissed on this branch, unlike the two failure paths.
            owner.openCashierActivity(data, payCode, payType);
        }
    }
}
