/*
 * Picture upload callback: it hides loading, passes an UploadCommentPicResq result to the activity
 * on status "0", and for other status codes shows a toast with the app string found by that code.
 */
package com.obletec.comment.ui;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.model.comment.UploadCommentPicResq;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class PicUploadCallback extends RequestCallback {
	final CommentPicForCiticActivity activity;

	PicUploadCallback(CommentPicForCiticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int requestBizType, String statusCode, Object object, Bundle response) {
		activity.hideLoading();
		// A null status only hides the loading view.
		if (statusCode == null) {

		} else if (statusCode.equals("0")) {
			// A success result of any other type is ignored with no message.
			if (object != null && object instanceof UploadCommentPicResq) {
				activity.onUploadSuccess((UploadCommentPicResq) object);
			}
		} else {
			ToastUtil.showToast(activity, AppConfig.getStringByName(statusCode));
		}
	}
}
