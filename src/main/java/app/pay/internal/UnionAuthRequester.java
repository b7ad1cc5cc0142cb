/*
 * Builds and sends the unified authentication request and reports the answer through a
 * PayMessage.ResultCallback. buildSignedParams assembles a JSON body from AppConfig and wraps it
 * with PayMessage.buildRequest. startAuth sends it with HttpHelper.executeGet, and ResultHandler
 * turns the reply into calls on the listener on the main thread.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于请求服务器的统一认证接口。
 */
public class UnionAuthRequester {
    
    private Context context;
    private PayMessage.ResultCallback listener;
    private static final String TAG = UnionAuthRequester.class.getSimpleName();
    private String tag;
    
    public UnionAuthRequester(Context context, String tag) {
        // Keeps the application context, so the requester does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.tag = tag;
    }
    
    /**
     * Build the request parameters for the payment server.
     * 
     * @param type
     *            the authentication type
     * @param signType
     *            the signType node value for payment request body
     * @return the request parameters in string format
     */
    public final String buildSignedParams(String type, int signType) {
        String ts = "";
        try {
            // A freshly generated transaction code is used to encrypt idValue and to build the
            // envelope, while the body's transactionCode field carries the one stored in
            // AppConfig.
            String transactionCode = PayHelper.generateTransactionCode();
            String ebinInitString20001 = AppConfig.getInstance().idValue;
            AppConfig.getInstance();
            String ebinJsonString = PayRequestBuilder2.encryptIdValue(
                    ebinInitString20001, transactionCode, "20001");
            JSONObject bodyJo = new JSONObject();
            bodyJo.put("idValue", ebinJsonString);
            bodyJo.put("transactionCode", AppConfig.getInstance().transactionCode);
            bodyJo.put("token", AppConfig.getInstance().token);
            bodyJo.put("nav", "ANDROID");
            // 卡认证界面类型
            bodyJo.put("type", type);
            // 支付产品编号
            bodyJo.put("productId", AppConfig.getInstance().productId);
            bodyJo.put("idType", AppConfig.getInstance().idType);
            bodyJo.put("signType", signType);
            // If any put throws, ts keeps its empty initial value, and that is what gets returned.
            ts = PayMessage.buildRequest(transactionCode, "20001", bodyJo);
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
        
        return ts;
    }
    
    /**
     * 统一认证。
     * 
     * @param requestParams
     *            the request parameters built by buildSignedParams
     * @param callback
     *            the callback to handle the result
     */
    public final void startAuth(String requestParams, PayMessage.ResultCallback callback) {
        // listener is shared with ResultHandler, so calling startAuth again on the same object
        // sends replies to an earlier request to the new callback.
        listener = callback;
        
        // The main Looper makes every listener call below run on the main thread.
        ResultHandler handler = new ResultHandler(Looper.getMainLooper());
        
        // A null callback only logs; no request is sent and nothing is reported.
        if (listener == null) {
            LogUtil.error(TAG, "begin, listener is null");
        } else {
            try {
                HttpHelper.executeGet(requestParams, "https://pay.example:8080/pay-web/user/unionAuth", 20000, handler);
            } catch (PayException pex) {
                LogUtil.error(pex.getLocalizedMessage(), pex);
                callback.fail("S002", "网络异常，请稍后重试~");
            } catch (Exception ex) {
                LogUtil.error(ex.getLocalizedMessage(), ex);
                callback.fail("S002", "网络异常，请稍后重试~");
            }
        }
    }
    
    /**
     * An inner class, so it reads the enclosing requester's current listener at the time each
     * message arrives.
     */
    final class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }
        
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            // what 1000 is reported as S002 and 2000 as S003; any other what is treated as a
            // reply, and its obj is parsed as a PayMessage.
            case 1000:
                listener.fail("S002", "网络异常，请稍后重试~");
                break;
            case 2000:
                listener.fail("S003", "服务器异常，请稍后重试~");
                break;
            default:
                PayMessage recMsg = new PayMessage(String.valueOf(msg.obj));
                
                // Any exception while handling the reply becomes an S003 server error, after the
                // raw message is logged.
                try {
                    recMsg.handle(listener);
                } catch (Exception e) {
                    LogUtil.error("msg = " + msg.obj);
                    LogUtil.error(e.getLocalizedMessage(), e);
                    listener.fail("S003", "服务器异常，请稍后重试~");
                }
                break;
            }
        }
    }
}
