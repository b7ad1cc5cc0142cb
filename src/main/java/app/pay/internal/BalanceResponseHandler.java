/*
 * Dispatches replies for a BalanceQuery2 by message code. Code 20050 carries the response body,
 * which is parsed into a PayMessage and handed to a BalanceResponseListener. Codes 1000 and 2000
 * go straight to the query's listener as errors. Any other code is ignored, and no callback fires
 * for it.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONException;

final class BalanceResponseHandler extends Handler {
    final BalanceQuery2 balanceQuery;

    BalanceResponseHandler(BalanceQuery2 balanceQuery) {
        this.balanceQuery = balanceQuery;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == Integer.parseInt("20050")) {
            try {
                // String.valueOf keeps a null obj from throwing here; the parser gets the text
                // "null" instead.
                PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                payMessage.handle(new BalanceResponseListener(this));
            } catch (JSONException e) {
                // A parse error shows a toast and notifies the listener.
                new SimpleToast(balanceQuery.context, "response\u89e3\u6790\u5931\u8d25").show();
                LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                this.balanceQuery.listener.onError("服务器异常，请稍后重试~");
            } catch (Exception ex) {
                LogUtil.error(ex.getLocalizedMessage(), ex);
                this.balanceQuery.listener.onError("服务器异常，请稍后重试~");
            }
            return;
        } else if (message.what == 1000) {
            this.balanceQuery.listener.onError("网络异常，请稍后重试~");
            return;
        } else if (message.what == 2000) {
            this.balanceQuery.listener.onError("服务器异常，请稍后重试~");
            return;
        }
    }
}
