/*
 * Answers the error dialog raised by MediaUrlResponseHandler. Retrying shows the loading dialog,
 * decodes videoUrl with decodeGzipString into videoJson and requests the video rates again.
 * Declining shows a network error toast unless a login is in progress.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class MediaUrlResendListener implements ResendListener {

	final MediaUrlResponseHandler responseHandler;

	MediaUrlResendListener(MediaUrlResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	public void resendRequest(boolean flag) {
		if (flag) {
			responseHandler.requester.showLoadingDialog();
			responseHandler.requester.videoJson = MagazinePlayerView.decodeGzipString(responseHandler.requester.videoUrl);
			responseHandler.requester.requestVideoRates(responseHandler.requester.videoJson);
		} else if (!LoginManager2.getInstance().isLoginInProgress()) {
			ToastUtil.showToast(responseHandler.requester.context, responseHandler.requester.context
					.getString(R.string.network_error_hint));
		}
	}
}
