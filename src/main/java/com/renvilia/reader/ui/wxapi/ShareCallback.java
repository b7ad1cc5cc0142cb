package com.renvilia.reader.ui.wxapi;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommendation text of the book (request 118): it becomes the share's description when the
 * answer has one ("wap2recommend"); the share goes on either way once nothing else is pending.
 */
final class ShareCallback extends RequestCallback {
	final WXEntryActivity activity;

	ShareCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(int type, String url, Object responseObj, Bundle userDataBundle) {
		if (responseObj != null) {
			try {
				activity.description = new JSONObject(responseObj.toString()).getString("wap2recommend");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		requestDone();
	}

	@Override
	public final void onFailure(int type, String url, Object responseObj, Bundle userDataBundle) {
		requestDone();
	}

	private void requestDone() {
		if (--activity.waitingRequestCount <= 0 && !activity.finished) {
			WXEntryActivity.dismissLoadingDialog(activity);
			activity.shareWebpage();
		}
	}
}
