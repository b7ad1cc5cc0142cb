/*
 * Handles PayRequestBuilder's HTTP results on the looper it is given, reading the builder's
 * current callback at delivery time. Codes 1000 and 2000 become S002 and S003 failures. Any other
 * what value is treated as a response body and checked by PayMessage.handle.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;

/**
 * 支付请求异步处理
 */
final class RequestHandler extends Handler {
    private PayRequestBuilder owner;
    /**
     * 构建器
     * @param payBuilder 所属者
     * @param mainLooper UI线程的Looper
     */
     RequestHandler(PayRequestBuilder payBuilder, Looper mainLooper) {
        super(mainLooper);
        owner = payBuilder;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:// 网络异常或远程访问出错
                this.owner.callback.fail("S002", "网络异常，请稍后重试~");
                break;
            case 2000:
                this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                break;
            default:
                // String.valueOf turns a null obj into the text null, which then fails parsing
                // into the JSONException branch.
                PayMessage reciever = new PayMessage(String.valueOf(msg.obj));
                try {
                    reciever.handle(this.owner.callback);
                } catch (JSONException je) {
                    // Parse errors are logged and reported to the callback as a server error.
                    LogUtil.error("msg = " + msg.obj, je.getLocalizedMessage());
                    this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                    // Any other exception, including a runtime exception thrown by the callback's
                    // succeed, is also reported as S003.
                    this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                }
                break;
        }
    }
}
