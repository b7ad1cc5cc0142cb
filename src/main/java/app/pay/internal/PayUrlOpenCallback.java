/*
 * On dialog confirm, reads the "url" field from the JSON string given at construction and opens it
 * with an ACTION_VIEW intent; cancel does nothing. Any exception while parsing the URI or starting
 * the activity is logged and reported through the activity's onOpenUrlFailed.
 */
package app.pay.internal;

import android.content.Intent;
import android.net.Uri;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public final class PayUrlOpenCallback implements DialogHelper.DialogCallback {
    private RechargeOrPayBackActivity activity;
    private String                    json;

    public PayUrlOpenCallback(RechargeOrPayBackActivity activity, String json) {
        this.activity=activity;
        this.json=json;
    }

    @Override
    public final void onConfirm() {
        final String url;
        String url1;
        try {
            url1 = NBSJSONObjectInstrumentation.init(json).optString("url");
        } catch (final JSONException e) {
            LogUtil.error(RechargeOrPayBackActivity.getLogTag(), e.getLocalizedMessage(), e);
            // A null url is passed on to the next block, whose catch covers any exception from
            // parsing it or starting the activity.
            url1 = null;
        }
        url = url1;
        try {
            final Uri URL = Uri.parse(url);
            final Intent in = new Intent(Intent.ACTION_VIEW,
                    URL);
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // which the catch below handles.
            activity.startActivity(in);
        } catch (final Exception e) {
            LogUtil.error(RechargeOrPayBackActivity.getLogTag(), e.getLocalizedMessage(), e);
            RechargeOrPayBackActivity.onOpenUrlFailed(activity);
        }
    }

    @Override
    public final void onCancel() {
    }
}
