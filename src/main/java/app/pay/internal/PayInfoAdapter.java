/*
 * Adapts PayMessage results for PayInfoQuery. Success data goes to the query's onSuccess, and a
 * failure passes only its message to onError, dropping the status.
 */
package app.pay.internal;

import org.json.JSONObject;

final class PayInfoAdapter implements PayMessage.ResultCallback {
    private PayInfoHandler handler;

    PayInfoAdapter(PayInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void fail(String status, String msg) {
        handler.owner.callback.onError(msg);
    }

    @Override
    public final void succeed(JSONObject data) {
        handler.owner.callback.onSuccess(data);
    }
}
