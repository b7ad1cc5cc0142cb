/*
 * Turns a checked balance response into a listener call. PayMessage.handle calls succeed with the
 * business object, or fail with a code and message. Both paths reach the listener through the
 * BalanceHandler's owning query, which holds the listener set by the latest queryBalance call.
 */
package app.pay.internal;

import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询余额结果处理，封装了业务报文获取数据
 */
final class BalanceResultHandler implements PayMessage.ResultCallback {

    private BalanceHandler handler;

    BalanceResultHandler(BalanceHandler balanceHandler) {
        handler = balanceHandler;
    }


    /**
     * 解析失败
     *
     * @param errorCode 错误代码
     * @param errorMsg 错误信息提示
     */
    @Override
    public final void fail(String errorCode, String errorMsg) {
        // The error code is not passed on; only the message reaches onError.
        handler.owner.callback.onError(errorMsg);
        LogUtil.error("errorMsg = " + errorMsg);
    }


    /**
     * 解析成功
     *
     * @param busiData 业务报文
     */
    @Override
    public final void succeed(JSONObject busiData) {
        try {
            BalanceQuery query = handler.owner;
            // getLong throws JSONException for a missing or non-numeric amount, which is
            // reported as an error below. expireTotal is optional: optString gives "".
            Long total = busiData.getLong("miguTotalCount");
            Long account = busiData.getLong("miguMoneyCount");
            Long marketing = busiData.getLong("miguMarketingCount");
            String expireTotal = busiData.optString("expireTotal");
            if (total != null && account != null && marketing != null && expireTotal != null) {
                // onBalance may itself throw JSONException, which the catch below also turns into
                // an onError call.
                query.callback.onBalance(total, account, marketing, expireTotal);
            } else {
                query.callback.onError("业务报文解析失败");
            }
        } catch (JSONException je) {
            // The toast shows before onError, and the failing body is logged with the exception.
            new SimpleToast(handler.owner.context, "业务报文为空").show();
            handler.owner.callback.onError("业务报文解析失败");
            LogUtil.error("busiData = " + busiData, je.getLocalizedMessage(), je);
        }
    }

}
