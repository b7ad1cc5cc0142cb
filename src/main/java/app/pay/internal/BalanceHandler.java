/*
 * Receives the balance query's HTTP result on the looper of the thread that built the query, and
 * routes it to the owner's listener. A what value equal to 20007, the code BalanceQuery sends
 * with, is parsed as a response and handed to BalanceResultHandler. The values 1000 and 2000
 * become network and server errors.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONException;

/**
 * 余额查询异步任务处理
 *
 */
final class BalanceHandler extends Handler {
    final BalanceQuery owner;

    /**
     * 构造方法
     *
     * @param queryBalanceUtils 所属的余额查询
     */
    BalanceHandler(BalanceQuery queryBalanceUtils) {
        owner = queryBalanceUtils;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored, and the listener hears nothing.
        if (msg.what == Integer.parseInt("20007")) {
            // 返回的结果
            PayMessage reciever;
            try {
                reciever = new PayMessage(String.valueOf(msg.obj));
                reciever.handle(new BalanceResultHandler(this));
            } catch (JSONException je) {
                new SimpleToast(owner.context, "response解析失败").show();
                LogUtil.error("msg = " + msg.obj, je.getLocalizedMessage());
                owner.callback.onError("服务器异常，请稍后重试~");
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
                owner.callback.onError("服务器异常，请稍后重试~");
            }
        } else if (msg.what == 1000) {
            owner.callback.onError("网络异常，请稍后重试~");
        } else if (msg.what == 2000) {
            owner.callback.onError("服务器异常，请稍后重试~");
        }
    }

}
