/*
 * Turns a parsed balance reply into a BalanceListener call on the query that the handler belongs
 * to. fail forwards the server's message unchanged. succeed reports success only when the body
 * holds both a non-empty idValue and a non-empty cardBalance.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
final class BalanceResponseListener implements PayMessage.ResultCallback {
    private BalanceResponseHandler handler;

    BalanceResponseListener(BalanceResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void fail(String errorCode, String errorMsg) {
        handler.balanceQuery.listener.onError(errorMsg);
        LogUtil.error("errorMsg = " + errorMsg);
    }

    @Override
    public final void succeed(JSONObject response) {
        BalanceQuery2 balanceQuery = handler.balanceQuery;
        // A null body, or one missing either field, falls through to the single error call below.
        // optString returns an empty string for absent keys, so TextUtils.isEmpty catches them.
        if (response != null) {
            LogUtil.error("parseResponse", NBSJSONObjectInstrumentation.toString(response));
            String idValue = response.optString("idValue");
            String cardBalance = response.optString("cardBalance");
            if ((!TextUtils.isEmpty(idValue)) && (!TextUtils.isEmpty(cardBalance))) {
                balanceQuery.listener.onSuccess(idValue, cardBalance);
                return;
            }
        }
        balanceQuery.listener.onError("业务报文解析失败");
    }
}
