/*
 * On success, stores the new transactionCode in AppConfig and restarts the cashier flow with the
 * stored action. Failures go to handlePayCallback.
 */
package app.pay.internal;

import org.json.JSONObject;

final class TransactionCallback implements PayRequestBuilder2.PayCallback2 {
    private MiguPayApiImpl owner;
    private String payAction;

    TransactionCallback(MiguPayApiImpl owner, String action) {
        this.owner = owner;
        this.payAction = action;
    }

    @Override
    public final void onFailure(String status, String msg) {
        // Empty strings, unlike null, keep bankCode and statusCode in the result as empty values.
        PayHelper.handlePayCallback(owner.context, null, status, msg, "", "", MiguPayApiImpl.TAG);
    }

    @Override
    public final void onSuccess(JSONObject data) {
        AppConfig.getInstance().transactionCode = data.optString("transactionCode");
        MiguPayApiImpl.restartCashierFlow(owner, payAction, "pay");
    }
}
