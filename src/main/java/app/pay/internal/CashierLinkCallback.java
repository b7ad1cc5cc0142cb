/*
 * Handles the two outcomes of a dialog shown over the popup cashier activity. Confirming reads a
 * "url" field from the JSON payload and opens it with a VIEW intent, showing the download-client
 * dialog if that fails; cancelling clears the activity's paying flag. Both paths make the
 * activity's root view visible again.
 */
package app.pay.internal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

/**
 * <p>对话框回调。</p>
 *
 */
@NBSInstrumented
public final class CashierLinkCallback implements DialogHelper.DialogCallback {

	private UnionPayPopupCashierActivity activity;

	private String payload;

	public CashierLinkCallback(UnionPayPopupCashierActivity activity, String payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void onConfirm() {
		String url = null;

		try {
			// A malformed payload is only logged, leaving url null for the next step.
			url = NBSJSONObjectInstrumentation.init(this.payload).optString("url");
		} catch (JSONException e) {
			LogUtil.error(UnionPayPopupCashierActivity.getTag(), e.getLocalizedMessage(), e);
		}

		// Any exception from parsing the url or starting the activity, such as no app handling the
		// intent, is logged and replaced by the download-client dialog.
		try {
			Uri uri = Uri.parse(url);
			Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
			this.activity.startActivity(viewIntent);
		} catch (Exception e1) {
			LogUtil.error(UnionPayPopupCashierActivity.getTag(), e1.getLocalizedMessage(), e1);
			UnionPayPopupCashierActivity.showDownloadClientDialog(this.activity);
		}

		// Runs whatever the outcome above, so the root view is shown again after either success or
		// fallback.
		UnionPayPopupCashierActivity.getRootView(this.activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancel() {
		UnionPayPopupCashierActivity.setPaying(this.activity, false);
		UnionPayPopupCashierActivity.getRootView(this.activity).setVisibility(View.VISIBLE);
	}

}
