/*
 * Adapts PayMessage.ResultCallback to StrategyQuery.StrategyCallback, passing fail and succeed to
 * the callback that the query holds when the handler parses a reply.
 */
package app.pay.internal;

import org.json.JSONObject;

final class StrategyCallbackForwarder implements PayMessage.ResultCallback {
    private StrategyResultHandler handler;

    StrategyCallbackForwarder(StrategyResultHandler strategyResultHandler) {
        this.handler = strategyResultHandler;
    }

    @Override
    public final void fail(String code, String message) {
        this.handler.query.callback.onFailure(code, message);
    }

    @Override
    public final void succeed(JSONObject jSONObject) {
        this.handler.query.callback.onSuccess(jSONObject);
    }
}
