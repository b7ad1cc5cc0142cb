/*
 * Requests a card balance for one identity id. queryBalance builds a request with message code
 * 20050 and posts it. The reply arrives on BalanceResponseHandler, which passes parsed bodies to
 * BalanceResponseListener. Both of those read the listener field set here, so each query replaces
 * the listener of any earlier one. Results reach the caller only through BalanceListener.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceQuery2 {
    Context context;

    /**
     * The handler keeps a reference to this query so that replies reach whichever listener is
     * current when they arrive.
     */
    private Handler handler = new BalanceResponseHandler(this);
    private String identityId;
    BalanceListener listener;

    public BalanceQuery2(Context context, String identityId) {
        this.context = context;
        this.identityId = identityId;
    }

    public final void queryBalance(BalanceListener balanceListener) {
        try {
            // Assigned before anything else because the handler reads this field once the reply
            // comes back.
            this.listener = balanceListener;
            JSONObject requestJson = new JSONObject();
            String transactionCode = PayHelper.generateTransactionCode();
            requestJson.put("identityId", this.identityId);
            String requestParams =
                    PayMessage.buildRequest(transactionCode, "20050", requestJson);
            LogUtil.error("requestrParaments is", requestParams);
            // The message code 20050 matches the transaction type so BalanceResponseHandler can
            // pick out the reply. Send errors are logged and reported through onError.
            HttpHelper.executePost(requestParams, "https://pay.example:8080/pay-web/query/queryScBalance.do", Integer.parseInt("20050"), this.handler);
            return;
        } catch (PayException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            balanceListener.onError("网络异常，请稍后重试~");
        } catch (JSONException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            balanceListener.onError("网络异常，请稍后重试~");
        }
    }

    /**
     * Receives the outcome of queryBalance. onSuccess is called only when both values in the reply
     * are non-empty.
     */
    public interface BalanceListener {
        void onError(String message);

        void onSuccess(String idValue, String cardBalance);
    }

}
