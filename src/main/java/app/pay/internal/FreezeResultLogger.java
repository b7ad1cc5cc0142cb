/*
 * Result callback for a freeze-reversal request that only writes log lines under the cashier's
 * tag. A failure logs the return code and message, and a success logs the response text. The
 * cashier's state is left unchanged.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class FreezeResultLogger implements PayMessage.ResultCallback {
    private UnionPayCashierActivity activity;

    public FreezeResultLogger(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String returnCode, String msg) {
        LogUtil.debug(UnionPayCashierActivity.getTag(), "冻结反撤接口异常：" + "code = " + returnCode + ",msg = " + msg);
    }

    @Override
    public void succeed(JSONObject response) {
        // A JSONObject response is turned into text through the instrumentation helper, and any
        // other value through its own toString.
        LogUtil.debug(UnionPayCashierActivity.getTag(), "冻结反撤接收信息为"
                + (!(response instanceof JSONObject) ? response.toString()
                : NBSJSONObjectInstrumentation.toString(response)));
    }
}
