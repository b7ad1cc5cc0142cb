/*
 * Delivers HTTP reply messages for PayRequestBuilder2 on the looper it is given. what 1000 reports
 * S002 and 2000 reports S003 to the builder's callback. Any other what is parsed as a PayMessage
 * whose result reaches the same callback through a CallbackForwarder, and exceptions while
 * handling the body become S003.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;

final class PayResultHandler extends Handler {
    final PayRequestBuilder2 builder;

    PayResultHandler(PayRequestBuilder2 payRequestBuilder2, Looper looper) {
        super(looper);
        this.builder = payRequestBuilder2;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1000:
                builder.callback.onFailure("S002", "网络异常，请稍后重试~");
                return;
            case 2000:
                builder.callback.onFailure("S003", "服务器异常，请稍后重试~");
                return;
            default: {
                // A null obj becomes the text "null" here rather than a null argument.
                PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                try {
                    payMessage.handle(new CallbackForwarder(this));
                    return;
                } catch (JSONException e) {
                    LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                    builder.callback.onFailure("S003", "服务器异常，请稍后重试~");
                    return;
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                    builder.callback.onFailure("S003", "服务器异常，请稍后重试~");
                    return;
                }
            }
        }
    }
}
