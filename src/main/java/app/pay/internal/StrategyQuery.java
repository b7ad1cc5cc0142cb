/*
 * Builds a business-code 20015 strategy request for a given type and sends it as a GET to the
 * strategy query endpoint, reporting through a StrategyCallback. queryStrategy stores the callback
 * before sending, and StrategyResultHandler reads it when the reply arrives with what 20012.
 */
package app.pay.internal;

import android.os.Handler;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class StrategyQuery {
    StrategyCallback callback;
    /**
     * Created with the object, this handler binds to the constructing thread's Looper through
     * Handler's no-argument constructor, so StrategyQuery must be built on a thread that has one.
     */
    private Handler resultHandler = new StrategyResultHandler(this);
    private String tag;

    public StrategyQuery(String tag) {
        this.tag = tag;
    }

    public final String buildStrategyRequest(String type) {
        String requestParams = "";
        try {
            String transactionCode = PayHelper.generateTransactionCode();
            JSONObject busiData = new JSONObject();
            busiData.put("nav", "ANDROID");
            busiData.put("type", type);
            busiData.put("productId", AppConfig.getInstance().productId);
            requestParams = PayMessage.buildRequest(transactionCode, "20015", busiData);
        } catch (JSONException e) {
            LogUtil.error(this.tag, e.getLocalizedMessage(), e);
        }
        return requestParams;
    }

    public final void queryStrategy(String requestParams, StrategyCallback strategyCallback) {
        this.callback = strategyCallback;
        try {
            HttpHelper.executeGet(requestParams, "https://pay.example:8080/pay-web/query/queryStrategy", 20012, this.resultHandler);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            strategyCallback.onFailure("S002", "网络异常，请稍后重试~");
        }
    }

    public interface StrategyCallback {
        void onSuccess(JSONObject jSONObject);

        void onFailure(String code, String message);
    }
}
