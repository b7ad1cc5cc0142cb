/*
 * Builds the request body for the new pay-info query and sends it through HttpHelper. Replies
 * return on PayInfoHandler and go to the stored PayInfoCallback.
 */
package app.pay.internal;

import android.os.Handler;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayInfoQuery {
    private final Handler handler;
    PayInfoCallback callback;
    private String tag;

    public PayInfoQuery(String tag) {
        // The no-argument Handler constructor binds to the current thread's Looper, so a
        // PayInfoQuery must be created on a thread that has one, such as the main thread.
        this.handler = new PayInfoHandler(this);
        this.tag = tag;
    }

    public final String buildPayInfoParams(String phone) {
        String data = "";
        // One generated code is the input to encryptIdValue and is also the request's own code. If
        // a JSONException occurs, an empty string is returned.
        String random = PayHelper.generateTransactionCode();
        try {
            JSONObject params = new JSONObject();
            AppConfig.getInstance();
            params.put("idValue", PayRequestBuilder2.encryptIdValue(phone,
                                                                    random, "20005"));
            params.put("productId", AppConfig.getInstance().productId);
            data = PayMessage.buildRequest(random, "20005", params);
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
        return data;
    }

    public final void queryNewPayInfo(String message, PayInfoCallback callback) {
        // The callback is stored before the request starts, because PayInfoHandler reads this
        // field when the reply arrives.
        this.callback = callback;
        try {
            HttpHelper.executeGet(message, "https://pay.example:8080/pay-web/query/queryNewPayInfo",
                                  20009, handler);
        } catch (PayException pe) {
            LogUtil.error(pe.getLocalizedMessage(), pe);
            callback.onError(pe.getLocalizedMessage());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.onError(e.getLocalizedMessage());
        }
    }

    public interface PayInfoCallback {
        void onSuccess(JSONObject data);

        void onError(String message);
    }
}
