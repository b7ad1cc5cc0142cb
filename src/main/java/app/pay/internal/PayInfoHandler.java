/*
 * An Android Handler that receives HttpHelper replies for PayInfoQuery and turns each one into an
 * onSuccess or onError call on the query's stored callback.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;

/**
 * 处理结果
 */
final class PayInfoHandler extends Handler {
    final PayInfoQuery owner;

    PayInfoHandler(PayInfoQuery owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1000 and 2000 become fixed error texts passed to onError. A reply that fails to parse is
        // logged and reported through onError.
        switch (msg.what) {
            case 1000:
                owner.callback.onError("网络异常，请稍后重试~");
                break;
            case 2000:
                owner.callback.onError("服务器异常，请稍后重试~");
                break;
            default:
                // The adapter reads owner.callback when the reply is handled, so a reply reaches
                // whichever callback the latest queryNewPayInfo call stored, not necessarily the
                // one that sent the request.
                PayMessage body = new PayMessage(String.valueOf(msg.obj));
                try {
                    body.handle(new PayInfoAdapter(this));
                } catch (JSONException e) {
                    LogUtil.error("msg = " + msg.obj, e.getLocalizedMessage());
                    owner.callback.onError("服务器异常，请稍后重试~");
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                    // Any other dispatch error is also reported to onError, whereas
                    // PayRequestSender.ResultHandler only logs it.
                    owner.callback.onError("服务器异常，请稍后重试~");
                }
                break;
        }
    }
}
