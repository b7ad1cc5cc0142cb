package com.renvilia.reader.ui.wxapi;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/** The share-link answer: takes its link, title and text, and shares once nothing else is pending. */
final class ShareLinkCallback extends RequestCallback {
	final WXEntryActivity activity;

	ShareLinkCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(int type, String url, Object responseObj, Bundle userDataBundle) {
		if (responseObj instanceof GetShareLinkResponse) {
			WXEntryActivity.applyShareLinkResponse(activity, (GetShareLinkResponse) responseObj);
		}
		if (--activity.waitingRequestCount <= 0 && !activity.finished) {
			WXEntryActivity.dismissLoadingDialog(activity);
			activity.shareWebpage();
		}
	}

	@Override
	public final void onFailure(int type, String url, Object responseObj, Bundle userDataBundle) {
		activity.waitingRequestCount--;
		WXEntryActivity.dismissLoadingDialog(activity);
		ToastUtils.showToast(activity, activity.getString(R.string.wx_share_fail));
		activity.finish();
	}
}
