/*
 * Adapts PayMessage.ResultCallback to PayRequestBuilder2.PayCallback2, passing fail and succeed on
 * to whatever callback the handler's builder holds at the moment of the call.
 */
package app.pay.internal;

import org.json.JSONObject;

final class CallbackForwarder implements PayMessage.ResultCallback {
    private PayResultHandler handler;

    CallbackForwarder(PayResultHandler payResultHandler) {
        this.handler = payResultHandler;
    }

    @Override
    public final void fail(String code, String message) {
        this.handler.builder.callback.onFailure(code, message);
    }

    @Override
    public final void succeed(JSONObject jSONObject) {
        this.handler.builder.callback.onSuccess(jSONObject);
    }
}
