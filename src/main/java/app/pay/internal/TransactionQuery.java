/*
 * Builds the business-code 20035 request that looks up a transaction by the caller's trade code.
 * QueryResultHandler turns HTTP reply messages into calls on the public callback field, reading it
 * when each message is handled, so callback must be set before a reply arrives. In that handler,
 * 1000 maps to S002, 2000 to S003, and any other what is parsed as a PayMessage body.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionQuery {
    public PayMessage.ResultCallback callback;
    private Context appContext;
    private String tag;

    public TransactionQuery(Context context, String tag) {
        this.appContext = context.getApplicationContext();
        this.tag = tag;
    }

    public final String buildTransactionRequest(String tradeCode) {
        String requestParams = "";
        try {
            String transactionCode = PayHelper.generateTransactionCode();
            JSONObject busiData = new JSONObject();
            busiData.put("transactionCode", tradeCode);
            // The extra parameter is AppConfig's unionNoticeUrl, not a caller value. The result
            // stays "" if put throws JSONException.
            requestParams = PayMessage.buildRequestWithExtra(transactionCode, "20035", busiData, AppConfig.getInstance().unionNoticeUrl);
        } catch (JSONException e) {
            LogUtil.error(this.tag, e.getLocalizedMessage(), e);
        }
        return requestParams;
    }

    public final class QueryResultHandler extends Handler {
        private TransactionQuery owner;

        private QueryResultHandler() {
            this.owner = TransactionQuery.this;
        }

        /**
         * Handler's implicit no-argument constructor binds this handler to the Looper of the
         * thread creating it. The byte argument only selects this constructor.
         */
        public QueryResultHandler(byte b) {
            this();
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1000:
                    this.owner.callback.fail("S002", "网络异常，请稍后重试~");
                    return;
                case 2000:
                    this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                    return;
                default: {
                    PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                    try {
                        payMessage.handle(this.owner.callback);
                        return;
                    } catch (JSONException e) {
                        LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                        this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                        this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    }
                }
            }
        }
    }

    static {
        TransactionQuery.class.getSimpleName();
    }
}
