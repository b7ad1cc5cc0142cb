/*
 * Turns HTTP reply messages for StrategyQuery into callback calls. 1000 gives S002 and 2000 gives
 * S003, and any other what is parsed as a PayMessage and forwarded through a
 * StrategyCallbackForwarder.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;

final class StrategyResultHandler extends Handler {
    final StrategyQuery query;

    /**
     * The implicit Handler() super call binds this handler to the Looper of the thread
     * constructing the StrategyQuery.
     */
    StrategyResultHandler(StrategyQuery strategyQuery) {
        this.query = strategyQuery;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1000:
                this.query.callback.onFailure("S002", "网络异常，请稍后重试~");
                return;
            case 2000:
                this.query.callback.onFailure("S003", "服务器异常，请稍后重试~");
                return;
            default: {
                // A null obj becomes the text "null" here rather than a null argument.
                PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                try {
                    payMessage.handle(new StrategyCallbackForwarder(this));
                    return;
                } catch (JSONException e) {
                    LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                    this.query.callback.onFailure("S003", "服务器异常，请稍后重试~");
                    return;
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                    return;
                }
            }
        }
    }
}
