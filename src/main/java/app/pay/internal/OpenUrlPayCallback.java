/*
 * Dialog callback for paying on a web page. Confirming reads the url field from the JSON in payUrl
 * and opens it with an ACTION_VIEW intent. Cancelling clears the activity's loading flag.
 */
package app.pay.internal;

import android.content.Intent;
import android.net.Uri;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

/**
 * 跳转网页支付回调
 */
@NBSInstrumented
public final class OpenUrlPayCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    private String payUrl;

    public OpenUrlPayCallback(UnionPayCashierActivity activity, String payUrl) {
        this.activity = activity;
        this.payUrl = payUrl;
    }

    @Override
    public void onConfirm() {
        // If payUrl is not valid JSON, the error is logged and url stays null. Uri.parse then
        // throws in the next block, which leads to the open-url error.
        String url = null;
        try {
            url = NBSJSONObjectInstrumentation.init(payUrl).optString("url");
        } catch (JSONException e) {
            LogUtil.error(UnionPayCashierActivity.getTag(), e.getLocalizedMessage(), e);
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(UnionPayCashierActivity.getTag(), e.getLocalizedMessage(), e);
            UnionPayCashierActivity.showOpenUrlError(activity);
        }
    }

    @Override
    public void onCancel() {
        UnionPayCashierActivity.setLoading(activity, false);
    }
}
