package app.pay.internal;

import android.content.Context;
import android.os.Handler;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额查询动作类
 */
public final class BalanceQuery {

    private Handler handler;
    private String showExpire = "true";
    BalanceListener callback;

    /**
     * 余额查询监听者，获取及错误
     *
     */
    public interface BalanceListener {
        /**
         * 余额获取
         * @param total 余额
         * @param account 现金可用金额
         * @param free 营销金额
         * @param births 即将到期余额记录
         */
        void onBalance(Long total, Long account, Long free, String births) throws JSONException;

        /**
         * 发生错误时的处理
         *
         * @param msg 出错信息描述
         */
        void onError(String msg);
    }

    private String needCurrentMonth = "true";
    Context context;
    private String userId;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param userId  用户ID
     */
    public BalanceQuery(Context context, String userId) {
        // BalanceHandler calls the no-arg Handler constructor. A BalanceQuery must therefore be
        // created on a thread with a Looper, and results arrive on that thread.
        handler = new BalanceHandler(this);
        this.context = context;
        this.userId = userId;
    }


    /**
     * 查询余额
     * @param listener 监听者
     */
    public final void queryBalance(BalanceListener listener) {
        try {
            // A later call replaces this listener for any response still pending. Send errors below
            // are logged and reported through onError.
            callback = listener;
            JSONObject busiCode = new JSONObject();

            String messageId = PayHelper.generateTransactionCode();

            String userId = this.userId;
            AppConfig.getInstance();
            busiCode.put("idValue", PayRequestBuilder2.encryptIdValue(userId, messageId, "20007"));
            busiCode.put("showExpire", this.showExpire);
            busiCode.put("needCurrentMonth", this.needCurrentMonth);

            final String params = PayMessage.buildRequest(messageId, "20007", busiCode);

            // BalanceHandler treats only what == 20007 as a response, so this value and that check
            // must stay equal.
            HttpHelper.executePost(params, "https://mpay.example:8080/pay-web/query/queryBalanceInfo.do", Integer.parseInt("20007"), handler);// 远程呼叫

        } catch (PayException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            listener.onError("网络异常，请稍后重试~");
        } catch (JSONException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            listener.onError("网络异常，请稍后重试~");
        }
    }

}
